/*
 * A SwipeRecyclerView that applies its own test for when a move turns into a scroll. A down or
 * secondary down records the tracked pointer and its rounded start point. A later move intercepts
 * only when a scrollable axis has moved past touchSlop and outweighs the other axis. A down inside
 * the vertical band of the view given to setHorizontalRecyclerView stops this list's own scrolling
 * first. touchSlop follows setScrollingTouchSlop.
 */
package com.qualavel.duoduo.square.topic.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MyRecyclerView extends SwipeRecyclerView {

    /**
     * Optional; null turns off the down-position check in onInterceptTouchEvent.
     */
    private View horizontalView;

    public void setHorizontalRecyclerView(View v) {
        this.horizontalView = v;
    }

    public MyRecyclerView(Context context) {
        super(context);
        initTouchSlop();
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Starts touchSlop at the default scaled slop for this context; setScrollingTouchSlop can
        // replace it later.
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * 用于拦截判断的阈值，大于此值进行拦截，即触发scroll的滚动。
     */
    private int touchSlop;

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Keeps touchSlop in step with the constant handed to super; an unknown constant leaves
        // touchSlop unchanged here, while super still receives it.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = vc.getScaledPagingTouchSlop();
                break;
            default:
                StringBuilder sb = new StringBuilder("setScrollingTouchSlop(): bad argument constant ");
                sb.append(slopConstant);
                sb.append("; using default value");
        }
        super.setScrollingTouchSlop(slopConstant);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean canX = getLayoutManager().canScrollHorizontally();
        boolean canY = getLayoutManager().canScrollVertically();
        boolean startScroll = false;
        int index = e.getActionIndex();
        int dx = 0;
        int dy = 0;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerId = e.getPointerId(0);
                // Adding 0.5f before the int cast rounds non-negative coordinates to the nearest
                // pixel, e.g. 12.6 becomes 13.
                downX = (int) (e.getX() + 0.5f);
                downY = (int) (e.getY() + 0.5f);

                // 按下位置落在横向列表上时，停止自身的滚动
                if (horizontalView != null && horizontalView.getVisibility() == VISIBLE && downY >= horizontalView.getY() &&
                        downY <= horizontalView.getY() + horizontalView.getHeight()) {
                    // Example: horizontalView at y 200 with height 300 catches downs with downY
                    // from 200 to 500; getY is compared directly with this view's touch
                    // coordinate.
                    stopScroll();
                    return super.onInterceptTouchEvent(e);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger becomes the tracked pointer and resets the start point, so later
                // moves measure from where it touched down.
                pointerId = e.getPointerId(index);
                downX = (int) (e.getX(index) + 0.5f);
                downY = (int) (e.getY(index) + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_MOVE:
                index = e.findPointerIndex(pointerId);
                // The tracked pointer is no longer in the event; returning false keeps this list
                // from intercepting.
                if (index < 0) {
                    StringBuilder sb = new StringBuilder("Error processing scroll; pointer index for id ");
                    sb.append(pointerId);
                    sb.append(" not found. Did any MotionEvents get skipped?");

                    return false;
                }
                int x = (int) (e.getX(index) + 0.5f);
                int y = (int) (e.getY(index) + 0.5f);
                // This class applies its own test only before dragging starts; once dragging,
                // super decides alone.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    dx = x - downX;
                    dy = y - downY;
                    startScroll = false;
                    // Example with touchSlop 24, canY true and canX false: dx 10 with dy 30
                    // intercepts, while dx 30 with dy 25 does not, because only the horizontal
                    // test would pass and that axis can't scroll.
                    if (canX && Math.abs(dx) > touchSlop && (Math.abs(dx) > Math.abs(dy))) {
                        startScroll = true;
                    }
                    if (canY && Math.abs(dy) > touchSlop && (Math.abs(dy) > Math.abs(dx))) {
                        startScroll = true;
                    }
                    StringBuilder append = new StringBuilder("canX:").append(canX).append("--canY").append(canY).append("--dx:").append(dx).append("--dy:")
                            .append(dy).append("--startScorll:").append(startScroll).append("--mTouchSlop")
                            .append(touchSlop);
                    // When startScroll is false the && skips super, so the superclass's intercept
                    // step never sees this move and false is returned.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Written on down or secondary down and read on each move; not cleared on up or cancel.
     */
    private int downX;
    private int downY;
    private int pointerId;

}
