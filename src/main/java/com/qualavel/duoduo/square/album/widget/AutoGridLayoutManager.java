/*
 * A GridLayoutManager that passes horizontal scrolling to the parent class only when spanLimit is
 * above 1. Measuring and vertical scrolling are inherited unchanged.
 */
package com.qualavel.duoduo.square.album.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 如果 spanLimit 不大于 1 则禁止横向滑动
 */

public class AutoGridLayoutManager extends GridLayoutManager {
    private int scrollOffsetX = 0;
    private int scrollOffsetY = 0;

    /**
     * Starts at 0, which keeps horizontal scrolling off until this field is raised above 1.
     */
    int spanLimit;

    public AutoGridLayoutManager(Context context, int columns) {
        super(context, columns);
    }

    public AutoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public AutoGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setSpanLimit(int spanLimit) {
        this.spanLimit = spanLimit;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returning 0 tells RecyclerView that no distance was consumed, so the children do not
        // move sideways.
        if (spanLimit > 1) {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } else {
            return 0;
        }

    }
}
