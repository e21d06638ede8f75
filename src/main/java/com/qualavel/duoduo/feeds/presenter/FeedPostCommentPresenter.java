package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.feeds.presenter.view.FeedPostCommentView;
import com.qualavel.jm.community.bean.resp.CommunityCommentResp;
import com.qualavel.jm.community.bean.resp.SendCommentResp;

import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

/**
 * Loads, sends and deletes the replies under a single comment.
 */
public class FeedPostCommentPresenter extends BasePresenter<FeedPostCommentView> {

    /**
     * Sent as size with every reply list request, so one page holds up to 80 replies.
     */
    private static final int PAGE_SIZE = 80;

    public final void loadComments(Context context, final String commentId, final int page) {
        // An empty or "0" commentId means there is no comment, so no request is made.
        if (TextUtils.isEmpty(commentId) || TextUtils.equals("0", commentId)) return;
        CQRequestTool.listCommentReply(context, CommunityCommentResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("commentId", commentId);
                params.put("page", page);
                params.put("size", PAGE_SIZE);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (getView() == null) {
                    return;
                }
                if (o instanceof CommunityCommentResp) {
                    CommunityCommentResp resp = (CommunityCommentResp) o;
                    if (resp.data != null) {
                        // A null data leaves the view unchanged. replyList is passed as is and may
                        // be null or empty.
                        getView().showComments(resp.data.replyList);
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (getView() == null) {
                    return;
                }
                // Load failures reuse onCommentPosted to show the server message.
                getView().onCommentPosted(s);
            }
        });
    }

    private void sendReply(Context context, String commentId, String content, String replyId, String replyUserId, int position) {
        CQRequestTool.sendCommentReply(context, SendCommentResp.class,
                new FeedPostCommentPresenter$2(this, commentId, content, replyId, replyUserId, position));
    }

    private void deleteReply(Context context, String commentId, String replyId) {
        CQRequestTool.deleteCommentReply(context, BaseResponse.class,
                new FeedPostCommentPresenter$3(this, commentId, replyId));
    }
}
