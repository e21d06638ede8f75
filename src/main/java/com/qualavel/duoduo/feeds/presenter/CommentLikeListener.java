/*
 * Listener for a comment-like POST. onParams adds commentId and subjectId to the given map, and
 * the result callbacks report back through the presenter's view, which must still be attached for
 * either of them to act.
 */
package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class CommentLikeListener implements NetUtils.OnPostNetDataListener {
    final FeedsDetailPresenter presenter;
    final int commentId;
    final int subjectId;
    final boolean isLiked;
    final int position;
    final Context context;

    public CommentLikeListener(FeedsDetailPresenter presenter, int commentId, int subjectId, boolean isLiked, int position, Context context) {
        this.presenter = presenter;
        this.commentId = commentId;
        this.subjectId = subjectId;
        this.isLiked = isLiked;
        this.position = position;
        this.context = context;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        // Both ids go into the caller's map, and that same map is returned.
        params.put("commentId", this.commentId);
        params.put("subjectId", this.subjectId);
        return params;
    }

    @Override
    public void onSuccess(Object result) {
        if (this.presenter.getView() != null) {
            // The view gets the inverse of isLiked, so success flips the like state of the row
            // at position.
            this.presenter.getView().updateCommentLike(!this.isLiked, this.position);
        }
    }

    @Override
    public void onFail(int code, String message, Object result) {
        // A failure shows the server's message as a toast, but only while a view is attached;
        // otherwise it is dropped silently.
        if (this.presenter.getView() != null) {
            ToastUtils.showToast(this.context, message);
        }
    }
}
