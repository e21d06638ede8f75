/*
 * Routes page selection in the feeds detail list into the activity, running its per-position steps
 * in a fixed order and tracking the selected page in the activity's shared scrollPosition field.
 */
package com.qualavel.duoduo.feeds;

import com.qualavel.duoduo.feeds.widget.RecyclerViewPageChangeListenerHelper;

class FeedsDetailPageChangeListener implements RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
    final FeedsDetailActivity activity;

    FeedsDetailPageChangeListener(FeedsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStart() {
    }

    @Override
    public final void onScrollEnd() {
    }

    @Override
    public final void onPageSelected(int position) {
        this.activity.pausePlayer(position);
        this.activity.reportItemShow(position);
        this.activity.loadAlbumImages(position);
        this.activity.onItemSelected(position);
        this.activity.markItemRead(position);
        // Equal positions mean the same page was selected again, so startScroll is skipped; moving
        // from page 2 to page 3 calls startScroll(2).
        if (this.activity.scrollPosition != position) {
            // pass the previously selected position
            this.activity.startScroll(this.activity.scrollPosition);
        }
        // Must run after the comparison above, or startScroll would be given the new position.
        this.activity.scrollPosition = position;
    }
}
