package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;

import common.support.model.BaseResponse;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

/**
 * Deletes one album comment; a failure shows the server message.
 */
public class FeedAlbumCommentPresenter$5 implements NetUtils.OnPostNetDataListener {
    final FeedAlbumCommentPresenter this$0;
    final String albumId;
    final String commentId;
    final Context context;

    public FeedAlbumCommentPresenter$5(FeedAlbumCommentPresenter this$0, String albumId, String commentId, Context context) {
        this.this$0 = this$0;
        this.albumId = albumId;
        this.commentId = commentId;
        this.context = context;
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

        // onDownloadEnd fires only when the response parses as a BaseResponse.
        if(obj instanceof BaseResponse){
            this$0.getView().onDownloadEnd();
        }
    }

    @Override
    public void onFail(int code, String msg, Object obj) {
        if (this$0.getView() == null) return;
        // On failure the server's message is shown as a toast.
        ToastUtils.showSafeToast(context,msg);
    }
}
