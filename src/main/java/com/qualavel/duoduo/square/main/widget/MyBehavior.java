/*
 * Stops the app bar from following nested scroll when a touch lands during a non-touch (fling)
 * scroll. A non-touch pre-scroll sets a flag, and the next intercepted touch turns that flag into
 * a block. Both are cleared when a nested scroll stops.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyBehavior extends AppBarLayout.Behavior {

    /**
     * Value of the platform's non-touch nested scroll type, used for fling-driven scrolling.
     */
    private static final int SCROLL_TYPE_NON_TOUCH = 1;
    private boolean hasNonTouchScroll;
    private boolean blockScroll;

    public MyBehavior(){
        super();
        
    }

    public MyBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return interceptTouch(parent, child, ev);
    }

    /**
     * The block is recomputed on each intercepted event, so it holds only while a non-touch scroll
     * has been seen since the last stop.
     */
    private boolean interceptTouch(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev){
        blockScroll = false;
        if(hasNonTouchScroll){
            blockScroll = true;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Recorded even while blocked, so the block persists through later touch events until a
        // stop.
        if(type == SCROLL_TYPE_NON_TOUCH){
            hasNonTouchScroll = true;
        }
        if(!blockScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if(!blockScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        hasNonTouchScroll = false;
        blockScroll = false;
    }
}
