/*
 * RecyclerView that is slower to take touch gestures away from its children. It tracks one active
 * pointer and where that pointer started. While the list is not already dragging, it lets the base
 * class intercept a move only when the move passes touchSlop along an axis the layout manager can
 * scroll and is longer on that axis than on the other. touchSlop follows setScrollingTouchSlop, so
 * this view and the base class use the same threshold.
 */
package com.qualavel.duoduo.feeds.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class FeedDetailRecyclerView extends RecyclerView {
    private int activePointerId;
    private int initialTouchX;
    private int initialTouchY;
    private int touchSlop;

    public FeedDetailRecyclerView(Context context) {
        super(context);
        init();
    }

    public FeedDetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedDetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Any other constant leaves touchSlop unchanged but is still passed on to the base class.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = vc.getScaledPagingTouchSlop();
                break;
        }
        super.setScrollingTouchSlop(slopConstant);
    }

    /**
     * Only intercepts a move when it goes mainly along a direction the layout manager can scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // getLayoutManager is called without a null check, so a layout manager must be set before
        // touches arrive.
        boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
        boolean canScrollVertically = getLayoutManager().canScrollVertically();

        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = e.getPointerId(0);
                // Adding 0.5 and then truncating rounds non-negative coordinates to the nearest
                // pixel; for example, 10.6 becomes 11.
                initialTouchX = (int) (e.getX() + 0.5f);
                initialTouchY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger takes over as the active pointer and resets the start point, so
                // later moves are measured from where it touched.
                activePointerId = e.getPointerId(actionIndex);
                initialTouchX = (int) (e.getX(actionIndex) + 0.5f);
                initialTouchY = (int) (e.getY(actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_MOVE:
                final int index = e.findPointerIndex(activePointerId);
                // If the active pointer is no longer in the event, the move is not intercepted.
                if (index < 0) {
                    return false;
                }
                final int x = (int) (e.getX(index) + 0.5f);
                final int y = (int) (e.getY(index) + 0.5f);
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - initialTouchX;
                    final int dy = y - initialTouchY;
                    boolean startScroll = false;
                    // Example with a slop of 8: dx 12 and dy 5 pass here, while dx 12 and dy 15
                    // fail here and are left to the vertical check.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        startScroll = true;
                    }
                    // Even when the move qualifies, the base class has the final say; once the
                    // list is dragging, moves go straight to it.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }
}
