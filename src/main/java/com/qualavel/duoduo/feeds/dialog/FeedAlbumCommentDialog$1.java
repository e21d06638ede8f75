package com.qualavel.duoduo.feeds.dialog;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import common.support.utils.DisplayUtil;

class FeedAlbumCommentDialog$1 extends RecyclerView.ItemDecoration {
    final FeedAlbumCommentDialog dialog;

    FeedAlbumCommentDialog$1(FeedAlbumCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = DisplayUtil.dip2px(15.0F);
    }
}
