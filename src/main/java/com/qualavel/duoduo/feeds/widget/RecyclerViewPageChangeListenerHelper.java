/*
 * Scroll listener that turns snap scrolling into page-selected events. When scrolling settles, it
 * asks the SnapHelper which view is snapped and reports that view's adapter position once for each
 * change.
 */
package com.qualavel.duoduo.feeds.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    private OnPageChangeListener onPageChangeListener;
    /**
     * Starting at -1 means the first settled position, even 0, is reported.
     */
    private int lastPosition = -1;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // If no view is snapped, the position falls back to 0.
        int position = 0;
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView != null) {
            position = layoutManager.getPosition(snapView);
        }
        // Only the idle state reports, and only when the position differs from the last one, so
        // settling again on the same page sends nothing.
        if (onPageChangeListener != null && newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition != position) {
            lastPosition = position;
            onPageChangeListener.onPageSelected(position);
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int pos);

        void onScrollStart();

        void onScrollEnd();
    }
}
