/*
 * Collapses and expands a TopicHeadWidget by translating it upward, driven both by direct drags on
 * the header and by nested vertical scrolls coming from a RecyclerView. Both paths keep
 * translationY between 0 (fully open) and the limit -(header height - toolbar height - 59dp -
 * status bar height), so part of the header stays visible under the toolbar. Interception records
 * the finger's raw Y and direction, and nested pre-scroll uses that direction to decide when to
 * release the clamp at the limit. The list hands its scroll to the header only while its first
 * item is completely visible. The header's scroll-top listener is told on each move whether the
 * header sits at the limit.
 */
package com.qualavel.duoduo.square.topic.hehavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.widget.TopicHeadWidget;

import common.support.utils.DisplayUtil;

public class TopicHeaderBehavior extends CoordinatorLayout.Behavior {

    /**
     * Read lazily from the view with id toolbar, because its height is 0 before layout; 0 here
     * means "not read yet".
     */
    private int toolbarHeight;
    private int statusBarHeight;//状态栏高度
    /**
     * Raw screen Y, shared by the intercept and touch paths so each move computes its delta from
     * the previous event.
     */
    private int lastTouchY = 0; //上次触摸的Y坐标
    /**
     * Stops the header from taking nested scrolls until the next ACTION_DOWN clears it.
     */
    private boolean scrollLocked; //标记滚动是否被锁定
    private int minHeaderHeight; //topichead的最小高度
    /**
     * Set when a nested scroll is clamped at the collapsed limit, which lets later upward content
     * scrolls keep going to the header instead of the list.
     */
    private boolean clampedAtTop; //滚动到顶
    /**
     * Starts at -1, so the lock in handleNestedPreScroll can only fire after an earlier scroll saw
     * a position greater than 0.
     */
    private int lastFirstVisiblePos = -1; //记录recyclerview的第一个完整可视元素下标，便于控制滚动锁
    /**
     * True when the last move had deltaY <= 0, so a finger that did not move counts as moving up.
     */
    private boolean scrollingUp = false; //上下滑类型
    /**
     * One-shot flag for shrinking the list's height on the first nested scroll.
     */
    boolean initialized = false;


    /**
     * Leaves statusBarHeight and minHeaderHeight at 0; only the XML-inflated constructor reads
     * them.
     */
    public TopicHeaderBehavior() {
    }

    public TopicHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    private void initDimens(Context context) {
        statusBarHeight = getStatusBarHeight(context);
        minHeaderHeight = DisplayUtil.dip2px(59.0F);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        // Accepts only vertical nested scrolls, so horizontal ones never reach onNestedPreScroll.
        return hasVerticalScrollFlag(nestedScrollAxes);
    }


    //记录按下位置和滑动方向
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return handleInterceptTouch(parent, (TopicHeadWidget) child, ev);
    }


    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return handleTouch((TopicHeadWidget) child, ev);
    }

    //列表在顶部时由头部消耗纵向滚动
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        handleNestedPreScroll(coordinatorLayout, (TopicHeadWidget) child, target, dx, dy, consumed, type);
    }


    /**
     * Returns whatever super returns, so it never takes the gesture itself. It resets both locks
     * on ACTION_DOWN and records direction on ACTION_MOVE; for example, Y going from 500 to 480
     * gives deltaY -20 and scrollingUp = true.
     */
    private boolean handleInterceptTouch(CoordinatorLayout parent, TopicHeadWidget child, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollLocked = false;
                clampedAtTop = false;
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) ev.getRawY();
                int deltaY = currentY - lastTouchY;
                if (deltaY > 0) {
                    scrollingUp = false;
                } else {
                    scrollingUp = true;
                }
                lastTouchY = currentY;
                break;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * Returns true for every event, so the header consumes every touch that reaches it.
     */
    private boolean handleTouch(TopicHeadWidget child, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (toolbarHeight == 0) {
                    toolbarHeight = getToolbarHeight(child);
                }
                int currentY = (int) ev.getRawY();
                int deltaY = currentY - lastTouchY; //>0,向下拉 <0,向上拉

                if (deltaY > 0) { //向下拉
                    // Dragging down adds the delta but caps translation at 0. For example,
                    // translation -50 plus 80 would be 30, so it is set to 0.
                    if (child.getTranslationY() + currentY - lastTouchY > 0) {
                        child.setTranslationY(0);
                    } else {
                        child.setTranslationY(child.getTranslationY() + currentY - lastTouchY);
                    }
                } else { //Y轴向上
                    // Example limit: height 900, toolbar 168, minimum 177 and status bar 72 give
                    // -483. At exactly -483 an upward drag does nothing.
                    if (child.getTranslationY() != -(child.getHeight() - toolbarHeight - minHeaderHeight - statusBarHeight)) { //已经被拖到最顶部不必处理
                        if (child.getTranslationY() < -(child.getHeight() - toolbarHeight - minHeaderHeight - statusBarHeight)) { //超了就设置最大滑动距离
                            child.setTranslationY(-(child.getHeight() - toolbarHeight - minHeaderHeight - statusBarHeight));
                            if (child.getScrollTopListener() != null) {
                                child.getScrollTopListener().onScrollTop(true);
                            }
                        } else {
                            // The delta is added without a clamp, so the header can pass the limit
                            // (for example -470 - 30 = -500); the next upward move then snaps it
                            // back to the limit in the branch above.
                            child.setTranslationY(child.getTranslationY() + currentY - lastTouchY);
                            if (child.getScrollTopListener() != null) {
                                child.getScrollTopListener().onScrollTop(false);
                            }
                        }
                    }
                }
                lastTouchY = currentY;
                break;
        }
        return true;
    }

    private void handleNestedPreScroll(CoordinatorLayout coordinatorLayout, TopicHeadWidget child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        if (target instanceof RecyclerView) {
            if (toolbarHeight == 0 ) {
                // The toolbar is looked up in the RecyclerView's parent, so it must be a sibling
                // of the list.
                View root = (View) target.getParent();
                View toolbar = root.findViewById(R.id.toolbar);
                toolbarHeight = toolbar.getHeight();
            }
            RecyclerView recy = (RecyclerView) target;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recy.getLayoutManager();
            // Returns 0 only when item 0 is fully shown, and -1 when no item is.
            int firstPositionV = layoutManager.findFirstCompletelyVisibleItemPosition();
            // Same collapsed limit as in handleTouch, written as a negative number.
            int tagYPosition = -child.getHeight() + toolbarHeight + minHeaderHeight + statusBarHeight;
            if (!initialized){
                initialized = true;
                int recyHeight = recy.getMeasuredHeight();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) recy.getLayoutParams();
                // Shrinks the list once by the space the collapsed header and toolbar take up; for
                // example, a measured height of 1800 minus 168 + 177 + 72 gives 1383.
                layoutParams.height = recyHeight - toolbarHeight - minHeaderHeight - statusBarHeight;
                recy.setLayoutParams(layoutParams);
            }
            // Locks the header when the list has just come back to item 0 from a later item and
            // this scroll would put the header exactly on the limit.
            if (firstPositionV == 0 && firstPositionV < lastFirstVisiblePos && child.getTranslationY() - dy == tagYPosition) {
                scrollLocked = true;
            }
            // 不能再滚动
            boolean topConsumed = child.getTranslationY() == -child.getHeight() + toolbarHeight + minHeaderHeight + statusBarHeight;
            if (topConsumed) {
                if (child.getScrollTopListener() != null) {
                    child.getScrollTopListener().onScrollTop(true);
                }
            } else {
                if (child.getScrollTopListener() != null) {
                    child.getScrollTopListener().onScrollTop(false);
                }
            }
            //头部未锁定且列表第一项完整可见时，由头部跟随滚动
            if (!(dy > 0 && topConsumed && !clampedAtTop) && !scrollLocked) {
                if (firstPositionV == 0) {
                    // Example: translation -100 with dy 50 gives -150; dy -200 gives 100, which is
                    // clamped to 0.
                    float expectedTranslationValue = child.getTranslationY() - dy;
                    if (expectedTranslationValue < tagYPosition) {
                        expectedTranslationValue = tagYPosition;
                        clampedAtTop = true;
                    } else if (expectedTranslationValue > 0) {
                        expectedTranslationValue = 0;
                    }
                    // At the limit, a finger moving up clears the clamp, so the next dy > 0 passes
                    // to the list through the check above.
                    if (child.getTranslationY() == tagYPosition) {
                        if (scrollingUp) {
                            clampedAtTop = false;
                        }
                    }
                    child.setTranslationY(expectedTranslationValue); //设置topicHead的滚动距离
                    // The whole dy is consumed even when it was clamped, so the list does not
                    // scroll on this pass.
                    consumed[1] = dy;//消耗全部纵向滚动
                }
            }
            // Stored for the next call's "came back to item 0" comparison.
            lastFirstVisiblePos = firstPositionV;
        }
    }

    /**
     * 判断头部是否可以消耗本次滚动
     */
    private boolean canScrollHeader(TopicHeadWidget child, float dy) {
        boolean topConsumed = child.getTranslationY() == -child.getHeight() + toolbarHeight + minHeaderHeight + statusBarHeight; //判断头部是否已滚动到顶
        if (topConsumed) {
            if (child.getScrollTopListener() != null) {
                child.getScrollTopListener().onScrollTop(true);
            }
        } else {
            if (child.getScrollTopListener() != null) {
                child.getScrollTopListener().onScrollTop(false);
            }
        }

        if (dy > 0 && topConsumed && !clampedAtTop) {
            return false;
        }
        return !scrollLocked;
    }

    private static boolean hasVerticalScrollFlag(int axes) {
        // Bit 2 is the vertical nested-scroll axis flag.
        return (axes & 2) != 0;
    }

    private static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name and yields 0 when it does not exist.
        int resourceValue = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceValue > 0) {
            resourceValue = context.getResources().getDimensionPixelSize(resourceValue);
        } else {
            resourceValue = 0;
        }
        return resourceValue;
    }

    private static int getToolbarHeight(View view) {
        // Returns 0 before layout, so callers retry while their toolbarHeight field is still 0.
        ViewGroup parent = (ViewGroup) view.getParent();
        View toolbar = parent.findViewById(R.id.toolbar);
        return toolbar.getHeight();
    }

}
