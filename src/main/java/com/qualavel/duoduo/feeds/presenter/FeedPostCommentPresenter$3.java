package com.qualavel.duoduo.feeds.presenter;

import common.support.model.BaseResponse;
import common.support.net.NetUtils;

import java.util.HashMap;

/**
 * Callback for deleting one reply under a comment.
 */
public class FeedPostCommentPresenter$3 implements NetUtils.OnPostNetDataListener {
    final FeedPostCommentPresenter presenter;
    final String val$commentId;
    final String val$replyId;

    public FeedPostCommentPresenter$3(FeedPostCommentPresenter presenter, String val$commentId, String val$replyId) {
        this.presenter = presenter;
        this.val$commentId = val$commentId;
        this.val$replyId = val$replyId;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap map) {
        {
            map.put("commentId", val$commentId);
            map.put("replyId", val$replyId);
            return map;
        }
    }

    @Override
    public void onSuccess(Object o) {
        {
            if (presenter.getView() == null) {
                return;
            }
            if (o instanceof BaseResponse) {
                // Input is cleared only when the response is a BaseResponse.
                presenter.getView().clearInput();
            }
        }
    }

    @Override
    public void onFail(int i, String s, Object o) {
        {
            if (presenter.getView() == null) {
                return;
            }
            if (o instanceof BaseResponse) {
                // The error shows only when the failure payload is a BaseResponse. Otherwise the
                // user sees nothing.
                presenter.getView().showErrorMessage(s);
            }
        }
    }
}
