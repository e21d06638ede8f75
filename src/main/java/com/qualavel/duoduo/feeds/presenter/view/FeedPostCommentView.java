/*
 * View contract for posting and listing community comments: clearing input, showing the list,
 * toggling a row's like, confirming a post, reply hints and errors.
 */
package com.qualavel.duoduo.feeds.presenter.view;

import com.qualavel.jm.community.bean.CommunityCommentBean;

import common.support.base.IBaseView;

import java.util.List;

public interface FeedPostCommentView extends IBaseView {
    void clearInput();
    void showComments(List<CommunityCommentBean> commentList);
    void updateLikeState(boolean isActive, int position);
    void onCommentPosted(String commentContent);
    void showReplyHint(String name);
    void showErrorMessage(String message);
}
