package com.qualavel.duoduo.feeds.presenter;

import common.support.net.NetUtils;

import java.util.HashMap;

/**
 * Cancels the like of one album comment and updates its row.
 */
public class FeedAlbumCommentPresenter$4 implements NetUtils.OnPostNetDataListener {
    final FeedAlbumCommentPresenter this$0;
    final int albumId;
    final int commentId;
    final int position;

    public FeedAlbumCommentPresenter$4(FeedAlbumCommentPresenter this$0, int albumId, int commentId, int position) {
        this.this$0 = this$0;
        this.albumId = albumId;
        this.commentId = commentId;
        this.position = position;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        params.put("albumId",albumId);
        params.put("commentId",commentId);
        return params;
    }

    @Override
    public void onSuccess(Object obj) {
        if (this$0.getView() == null) return;
        this$0.getView().updateCommentState(false,position, false);
    }

    @Override
    public void onFail(int code, String msg, Object obj) {
        if (this$0.getView() == null) return;
        this$0.getView().updateCommentState(false,position, true);
    }
}
