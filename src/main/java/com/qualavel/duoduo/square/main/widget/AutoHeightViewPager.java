/*
 * A ViewPager whose height is forced to the natural height of the child registered for the current
 * position, and which can refuse touch paging. Children are kept in a map keyed by page position.
 * Each measure pass measures that child with an unbounded height and sizes the pager exactly to
 * the result. A scrollable flag decides whether touch events reach the ViewPager at all.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AutoHeightViewPager extends ViewPager {
    /**
     * Last measured child height; it is reused when no child is found for the current position,
     * and stays 0 until one is measured, giving a 0 px tall pager.
     */
    private int childHeight = 0;
    private HashMap<Integer, View> childViews = new LinkedHashMap<>();
    private int currentPosition;
    private boolean scrollable = true;

    private AutoHeightViewPager(Context context) {
        super(context);
    }

    private AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The check compares map size with the position, which matches a lookup only when
        // positions 0..n-1 were all registered.
        if (childViews.size() > this.currentPosition) {
            View child = childViews.get(this.currentPosition);
            // UNSPECIFIED lets the child report its full content height, e.g. 480 px, which then
            // becomes the pager's EXACTLY height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            childHeight = child.getMeasuredHeight();
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Copies the cached childHeight into the layout params, creating MATCH_PARENT-wide params if
     * none exist, which requests a new layout at that height.
     */
    private void setCurrentPosition(int position) {
        this.currentPosition = position;
        if (childViews.size() > this.currentPosition) {
            final ViewGroup.LayoutParams layoutParams =
                    this.getLayoutParams();
            if (layoutParams == null) {
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        childHeight));
            } else {
                layoutParams.height = childHeight;
                setLayoutParams(layoutParams);
            }
        }
    }

    private void addChildView(View view, int position) {
        childViews.put(position, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off the event is consumed and the ViewPager never sees it, so a swipe
        // cannot change pages.
        if (!isScrollable()) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isScrollable() {
        return scrollable;
    }


    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }

}
