/*
 * Supplies the POST parameters for a request that needs only a comment id: onParams adds commentId
 * to the map it is handed and returns that same map, and neither result callback does anything.
 */
package com.qualavel.duoduo.feeds.presenter;

import common.support.net.NetUtils;

import java.util.HashMap;

public class CommentIdPostListener implements NetUtils.OnPostNetDataListener {
    final FeedsDetailPresenter presenter;
    final int commentId;

    public CommentIdPostListener(FeedsDetailPresenter presenter, int commentId) {
        this.presenter = presenter;
        this.commentId = commentId;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        params.put("commentId", this.commentId);
        return params;
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFail(int code, String message, Object result) {
    }
}
