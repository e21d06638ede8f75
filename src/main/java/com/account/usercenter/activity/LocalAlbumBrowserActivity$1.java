package com.account.usercenter.activity;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class LocalAlbumBrowserActivity$1 extends PagerSnapHelper {
    final LocalAlbumBrowserActivity this$0;

    LocalAlbumBrowserActivity$1(LocalAlbumBrowserActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Clamps the position to [0, size-1]. With 3 images a target of 5 becomes 2, and a missing
        // position such as -1 becomes 0.
        this.this$0.currentIndex = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (this.this$0.currentIndex >= this.this$0.uploadList.size()) {
            this.this$0.currentIndex = this.this$0.uploadList.size() - 1;
        }
        if (this.this$0.currentIndex < 0) {
            this.this$0.currentIndex = 0;
        }
        // The title is updated from here, because snapping is the only place the index changes.
        LocalAlbumBrowserActivity.refreshTitle(this.this$0, this.this$0.currentIndex);
        return this.this$0.currentIndex;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView = super.findSnapView(layoutManager);
        if (snapView != null) {
            this.this$0.currentIndex = layoutManager.getPosition(snapView);
            LocalAlbumBrowserActivity.refreshTitle(this.this$0, this.this$0.currentIndex);
        }
        return snapView;
    }
}
