package com.qualavel.duoduo.feeds.presenter;

import android.text.TextUtils;

import common.support.net.NetUtils;

import java.util.HashMap;

/**
 * Posts one album comment; the view stops or keeps refreshing by the outcome.
 */
public class FeedAlbumCommentPresenter$2 implements NetUtils.OnPostNetDataListener {
    final FeedAlbumCommentPresenter this$0;
    final String albumId;
    final String content;
    final String replyCommentId;

    public FeedAlbumCommentPresenter$2(FeedAlbumCommentPresenter this$0, String albumId, String content, String replyCommentId) {
        this.this$0 = this$0;
        this.albumId = albumId;
        this.content = content;
        this.replyCommentId = replyCommentId;
    }


    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        params.put("albumId",albumId);
        params.put("content",content);
        // replyCommentId is left out of the request entirely when null or empty.
        if (!TextUtils.isEmpty(replyCommentId)) {
            params.put("replyCommentId",replyCommentId);
        }
        return params;
    }

    @Override
    public void onSuccess(Object obj) {
        if (this$0.getView() == null) return;
        // The view's refreshing state is set to true on success and false on failure.
        this$0.getView().setRefreshing(true);
    }

    @Override
    public void onFail(int code, String msg, Object obj) {
        if (this$0.getView() == null) return;
        this$0.getView().setRefreshing(false);
    }
}
