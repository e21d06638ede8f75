package com.qualavel.duoduo.feeds.presenter;

import com.qualavel.jm.community.bean.resp.SendCommentResp;

import common.support.net.NetUtils;

import java.util.HashMap;

/**
 * Callback for sending a reply. position locates the row in the view to update.
 */
public class FeedPostCommentPresenter$2 implements NetUtils.OnPostNetDataListener {
    final FeedPostCommentPresenter presenter;
    final String val$commentId;
    final String val$content;
    final String val$replyId;
    final String val$replyUserId;
    final int val$position;

    public FeedPostCommentPresenter$2(FeedPostCommentPresenter presenter, String val$commentId, String val$content, String val$replyId, String val$replyUserId, int val$position) {
        this.presenter = presenter;
        this.val$commentId = val$commentId;
        this.val$content = val$content;
        this.val$replyId = val$replyId;
        this.val$replyUserId = val$replyUserId;
        this.val$position = val$position;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap map) {
        {
            map.put("commentId", val$commentId);
            map.put("content", val$content);
            // replyId and replyUserId identify the reply being answered and are put as given, even
            // when null.
            map.put("replyId", val$replyId);
            map.put("replyUserId", val$replyUserId);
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
                    // The view receives the shouldUpdateNickname() flag together with the row
                    // position.
                    presenter.getView().updateLikeState(resp.data.shouldUpdateNickname(), val$position);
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
            // Failure text goes to the reply hint, not a toast.
            presenter.getView().showReplyHint(s);
        }
    }
}
