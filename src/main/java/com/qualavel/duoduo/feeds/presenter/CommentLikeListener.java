package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

/**
 * Post listener that toggles the like on one comment.
 */
public class CommentLikeListener implements NetUtils.OnPostNetDataListener {
    final FeedsDetailPresenter this$0;
    final int val$commentId;
    final int val$subjectId;
    final boolean val$isLiked;
    final int val$position;
    final Context val$context;

    public CommentLikeListener(FeedsDetailPresenter this$0, int commentId, int subjectId, boolean isLiked, int position, Context context) {
        this.this$0 = this$0;
        this.val$commentId = commentId;
        this.val$subjectId = subjectId;
        this.val$isLiked = isLiked;
        this.val$position = position;
        this.val$context = context;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        params.put("commentId", this.val$commentId);
        params.put("subjectId", this.val$subjectId);
        return params;
    }

    @Override
    public void onSuccess(Object result) {
        if (this.this$0.getView() != null) {
            // The view gets the inverse of val$isLiked, so success flips the like state of the row
            // at val$position.
            this.this$0.getView().updateCommentLike(!this.val$isLiked, this.val$position);
        }
    }

    @Override
    public void onFail(int code, String message, Object result) {
        // The server message is shown only while a view is attached.
        if (this.this$0.getView() != null) {
            ToastUtils.showToast(this.val$context, message);
        }
    }
}
