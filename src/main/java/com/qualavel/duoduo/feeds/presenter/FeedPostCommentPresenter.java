/*
 * Loads, sends and deletes replies under a community comment and reports the results to a
 * FeedPostCommentView. loadComments runs a GET with the comment id, page number and a fixed page
 * size. sendReply and deleteReply run POSTs through static listener classes, which carry the
 * request fields and report back through the presenter's view. Every callback returns early when
 * no view is attached.
 */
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

import java.util.HashMap;

public class FeedPostCommentPresenter extends BasePresenter<FeedPostCommentView> {

    /**
     * Number of replies requested per page, sent as "size" with every loadComments call.
     */
    private static final int PAGE_SIZE = 80;

    public final void loadComments(Context context, final String commentId, final int page) {
        // An empty id or the id "0" is rejected before any request, so no view callback fires for
        // it.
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
                // Only a CommunityCommentResp with non-null data reaches the view, and a null
                // replyList inside it is still passed on.
                if (o instanceof CommunityCommentResp) {
                    CommunityCommentResp resp = (CommunityCommentResp) o;
                    if (resp.data != null) {
                        getView().showComments(resp.data.replyList);
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (getView() == null) {
                    return;
                }
                // Load failures are reported through onCommentPosted with the server's message.
                getView().onCommentPosted(s);
            }
        });
    }

    /**
     * position is not sent to the server; the listener keeps it and hands it back to the view with
     * the result.
     */
    private void sendReply(Context context, String commentId, String content, String replyId, String replyUserId, int position) {
        CQRequestTool.sendCommentReply(context, SendCommentResp.class,
                new SendReplyListener(this, commentId, content, replyId, replyUserId, position));
    }

    private void deleteReply(Context context, String commentId, String replyId) {
        CQRequestTool.deleteCommentReply(context, BaseResponse.class,
                new DeleteReplyListener(this, commentId, replyId));
    }

    public static class SendReplyListener implements NetUtils.OnPostNetDataListener {
        final FeedPostCommentPresenter presenter;
        final String commentId;
        final String content;
        final String replyId;
        final String replyUserId;
        final int position;

        public SendReplyListener(FeedPostCommentPresenter presenter, String commentId, String content, String replyId, String replyUserId, int position) {
            this.presenter = presenter;
            this.commentId = commentId;
            this.content = content;
            this.replyId = replyId;
            this.replyUserId = replyUserId;
            this.position = position;
        }

        @Override
        public HashMap<String, Object> onParams(HashMap map) {
            {
                map.put("commentId", commentId);
                map.put("content", content);
                map.put("replyId", replyId);
                map.put("replyUserId", replyUserId);
                return map;
            }
        }

        @Override
        public void onSuccess(Object o) {
            {
                if (presenter.getView() == null) {
                    return;
                }
                if (o instanceof SendCommentResp) {
                    SendCommentResp resp = (SendCommentResp) o;
                    if (resp.data != null) {
                        // On success the view receives the response's shouldUpdateNickname()
                        // together with the row position. A response whose data is null updates
                        // nothing.
                        presenter.getView().updateLikeState(resp.data.shouldUpdateNickname(), position);
                    }
                }
            }
        }

        @Override
        public void onFail(int i, String s, Object o) {
            {
                if (presenter.getView() == null) {
                    return;
                }
                // Send failures show the server's message as a reply hint.
                presenter.getView().showReplyHint(s);
            }
        }
    }

    /**
     * Posts commentId and replyId to delete a reply, and clears the input on success.
     */
    public static class DeleteReplyListener implements NetUtils.OnPostNetDataListener {
        final FeedPostCommentPresenter presenter;
        final String commentId;
        final String replyId;

        public DeleteReplyListener(FeedPostCommentPresenter presenter, String commentId, String replyId) {
            this.presenter = presenter;
            this.commentId = commentId;
            this.replyId = replyId;
        }

        @Override
        public HashMap<String, Object> onParams(HashMap map) {
            {
                map.put("commentId", commentId);
                map.put("replyId", replyId);
                return map;
            }
        }

        @Override
        public void onSuccess(Object o) {
            {
                if (presenter.getView() == null) {
                    return;
                }
                // Only a BaseResponse result clears the input; any other result type is ignored.
                if (o instanceof BaseResponse) {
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
                // Failures show the server's message only when the failure object is a
                // BaseResponse.
                if (o instanceof BaseResponse) {
                    presenter.getView().showErrorMessage(s);
                }
            }
        }
    }
}
