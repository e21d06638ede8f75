package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 广场列表. With no content (the empty state) the list does not scroll, so a downward drag goes to
 * the pull-to-refresh around it.
 */
public class SquareSwipeRecyclerView extends RecyclerView {

    private boolean emptyState;

    public SquareSwipeRecyclerView(Context context) {
        super(context);
    }

    public SquareSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyState(boolean emptyState) {
        this.emptyState = emptyState;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return !emptyState && super.canScrollVertically(direction);
    }
}
