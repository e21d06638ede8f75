/*
 * A ViewPager that moves forward one page at a time on a main-looper Handler. It draws the current
 * page full size and the neighbouring pages smaller and shifted inward, and it draws the pages
 * nearest the centre on top. init puts an XScroller into ViewPager's private scroller, and
 * setCurrentItem uses that scroller to set how long each scroll takes. setAutoRun, onPause and
 * onStart clear the pending messages and schedule them again. A touch pauses the loop and
 * releasing the touch resumes it.
 */
package common.support.widget.banner.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/**
 * <pre>
 *     调整子view的绘制顺序实现view之间不被压缩,能全部显示出来
 * </pre>
 */
public class LooperScaleViewPager extends ViewPager {
    /**
     * Delay in milliseconds, used both before START_VIEW and between UPDATE_VIEW steps.
     */
    private static final int DEFAULT_DELAY = 2000;    // 轮播的间隔时间2s

    /**
     * Message codes for mHandler: START_VIEW only schedules the first UPDATE_VIEW, UPDATE_VIEW
     * moves one page and posts itself again, STOP_VIEW cancels pending updates, and RECORD_VIEW
     * stores arg1 in round.
     */
    private static final int START_VIEW = 0;
    private static final int STOP_VIEW = 1;
    private static final int UPDATE_VIEW = 2;
    private static final int RECORD_VIEW = 3;

    /**
     * setCurrentItem reads this, so init must create it before any page change.
     */
    private XScroller xScroller;

    /**
     * 记录ViewPager自动轮播的item位置
     */
    private int round = 0;

    /**
     * 各子view中心点到ViewPager中心点的水平距离,排序后从近到远
     */
    private ArrayList<Integer> childCenterXAbs = new ArrayList<>();


    /**
     * Maps each child's distance from the centre, sometimes adjusted by one, to its child index;
     * getChildDrawingOrder reads it through the sorted childCenterXAbs.
     */
    private SparseArray<Integer> childIndex = new SparseArray<>();

    /**
     * Item的最大以及最小缩放比
     */
    private float mScaleMax = 1;
    /**
     * With mScaleMax at 1, the page at position 0 is drawn full size and a page one whole page
     * away is drawn at 0.875.
     */
    private float mScaleMin = 0.875f;

    /**
     * 是否自动轮播
     */
    private boolean isAuto;

    /**
     * Extra horizontal shift in pixels for the side pages; it is applied in full at a distance of
     * one page and phased in from half a page.
     */
    private float mCoverWidth;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_VIEW:
                    LooperScaleViewPager.this.mHandler.sendEmptyMessageDelayed(UPDATE_VIEW, DEFAULT_DELAY);
                    break;
                case UPDATE_VIEW:
                    // Starts from the current item, so after a manual swipe to page 4 the next
                    // step goes to 5.
                    round = LooperScaleViewPager.this.getCurrentItem();
                    round++;
                    setCurrentItem(round, true);
                    // Posting itself again keeps the loop running until setAutoRun, onPause or
                    // STOP_VIEW removes UPDATE_VIEW.
                    LooperScaleViewPager.this.mHandler.sendEmptyMessageDelayed(UPDATE_VIEW, DEFAULT_DELAY);
                    break;
                case STOP_VIEW:
                    LooperScaleViewPager.this.mHandler.removeMessages(UPDATE_VIEW);
                    break;
                case RECORD_VIEW:
                    round = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    };

    public LooperScaleViewPager(Context context) {
        super(context);
        init();
    }

    public LooperScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Removes all four message types before scheduling, so repeated calls never run loops side by
     * side; with autoRun true, the first page step comes after two delays (START_VIEW, then
     * UPDATE_VIEW), about 4 s.
     */
    public void setAutoRun(boolean autoRun) {
        if (this.mHandler == null)
            return;
        this.isAuto = autoRun;
        this.mHandler.removeMessages(START_VIEW);
        this.mHandler.removeMessages(STOP_VIEW);
        this.mHandler.removeMessages(UPDATE_VIEW);
        this.mHandler.removeMessages(RECORD_VIEW);
        if (autoRun) {
            this.mHandler.sendEmptyMessageDelayed(START_VIEW, DEFAULT_DELAY);
        }
    }

    /**
     * Leaves isAuto unchanged, so onStart can restore the earlier mode.
     */
    public void onPause() {
        if (this.mHandler != null) {
            this.mHandler.removeMessages(START_VIEW);
            this.mHandler.removeMessages(STOP_VIEW);
            this.mHandler.removeMessages(UPDATE_VIEW);
            this.mHandler.removeMessages(RECORD_VIEW);
        }
    }

    public void onStart() {
        setAutoRun(isAuto);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return super.startNestedScroll(axes);
    }

    /**
     * If the reflective lookup or set throws, the exception is only printed and ViewPager keeps
     * its own scroller.
     */
    public void initViewPagerScroll() {
        xScroller = new XScroller(getContext());
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, xScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // A jump of more than one page (for example from 3 to 7) runs with zero duration and the
        // flag is reset afterwards; a step to a neighbour (3 to 4) gets a 2000 ms scroll.
        if (Math.abs(getCurrentItem() - item) > 1) {
            xScroller.setNoDuration(true);
            super.setCurrentItem(item, smoothScroll);
            xScroller.setNoDuration(false);
        } else {
            xScroller.setDuration(2000);
            super.setCurrentItem(item, smoothScroll);
        }
    }

    private void init() {
        initViewPagerScroll();
        setPageTransformer(true, new SPageTransformer());
        // Turning off clipping to padding lets the neighbouring pages show inside the horizontal
        // padding.
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCoverWidth(float coverWidth) {
        this.mCoverWidth = coverWidth;
    }

    private class SPageTransformer implements PageTransformer {
        private float reduceX = 0;

        private float itemWidth = 0;
        /**
         * 修正左侧padding带来的position偏移
         */
        private float offsetPosition = 0;

        @Override
        public void transformPage(View page, float position) {
            // offsetPosition and itemWidth are computed on the first call and then cached, and
            // zero means not yet computed; for example, padding 60 on each side of a 600 px pager
            // gives 60/480 = 0.125.
            if (offsetPosition == 0) {
                float paddingLeft = LooperScaleViewPager.this.getPaddingLeft();
                float paddingRight = LooperScaleViewPager.this.getPaddingRight();
                offsetPosition = paddingLeft / (LooperScaleViewPager.this.getMeasuredWidth() - paddingLeft - paddingRight);
            }
            float currentPagePosition = position - offsetPosition;
            if (itemWidth == 0) {
                itemWidth = page.getWidth();
                // With the default scales, a 400 px page gives (2 - 1 - 0.875) * 400 / 2 = 25 px,
                // half of what the page loses at minimum scale.
                reduceX = (2 - mScaleMax - mScaleMin) * itemWidth / 2;
            }

            // Pages one page or more to the left stay at minimum scale and are pushed right by
            // reduceX + mCoverWidth, toward the centre.
            if (currentPagePosition <= -1) {
                page.setTranslationX(reduceX + mCoverWidth);
                page.setScaleX(mScaleMin);
                page.setScaleY(mScaleMin);
            } else if (currentPagePosition <= 1) {// [-1,1]
                // Inside [-1, 1], the scale falls linearly from the centre; at position 0.5 it is
                // 0.875 + 0.125 * 0.5 = 0.9375.
                float scaleFactor = Math.abs(1 - Math.abs(currentPagePosition));
                float extra = (mScaleMax - mScaleMin) * scaleFactor;
                float translationX = -reduceX * currentPagePosition;
                // At position -0.75 with reduceX 25, the base shift is +18.75, and half of
                // mCoverWidth is added because (0.75 - 0.5) / 0.5 = 0.5.
                if (currentPagePosition <= -0.5) {
                    translationX += mCoverWidth * (Math.abs((Math.abs(currentPagePosition) - 0.5f)) / 0.5f);
                } else if (currentPagePosition > 0 && currentPagePosition >= 0.5) {
                    translationX -= mCoverWidth * (Math.abs((Math.abs(currentPagePosition) - 0.5f)) / 0.5f);
                }
                page.setTranslationX(translationX);
                page.setScaleX(mScaleMin + extra);
                page.setScaleY(mScaleMin + extra);
            } else { // (1,+Infinity]
                // Mirror of the left case: pages past one page to the right are pulled left.
                page.setScaleX(mScaleMin);
                page.setScaleY(mScaleMin);
                page.setTranslationX(-reduceX - mCoverWidth);
            }
        }
    }

    /**
     * 按子view离中心点的距离决定绘制顺序
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // The distances are rebuilt when each drawing pass starts (i == 0) or when the child count
        // changed; later calls in the same pass reuse them.
        if (i == 0 || (childIndex.size() != childCount)) {
            childCenterXAbs.clear();
            childIndex.clear();
            // 在绘制Item之前，先按离ViewPager中心点的距离进行排序
            int viewCenterX = getViewCenterX(this);
            for (int pos = 0; pos < childCount; pos++) {
                View v = getChildAt(pos);
                int value = Math.abs(viewCenterX - getViewCenterX(v));

                // Two children at equal distance, such as pages mirrored on both sides, would
                // share a key, so the second one is stored at distance + 1.
                if (childIndex.get(value) != null) {
                    value += 1;
                }

                childCenterXAbs.add(value);
                childIndex.append(value, pos);
            }
            Collections.sort(childCenterXAbs);
        }
        // 离中心越远越先绘制,离中心最近的view绘制在最上面
        return childIndex.get(childCenterXAbs.get(childCount - 1 - i));
    }

    /**
     * Both the pager and its children are measured in screen coordinates, so only their difference
     * matters.
     */
    private int getViewCenterX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] + view.getWidth() / 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // A touch pauses auto-paging and lifting the finger or a cancelled touch resumes it.
            case MotionEvent.ACTION_DOWN:
                onPause();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onStart();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

}
