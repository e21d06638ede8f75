/*
 * Callbacks that CommentPresenter drives for the comment list; in onLikeResult, failed is true
 * only when the like or cancel request failed.
 */
package com.qualavel.duoduo.square.authAlbum.presenter.view;

import com.qualavel.duoduo.square.authAlbum.mode.CommentBean;

import common.support.base.IBaseView;

import java.util.List;

public interface CommentView extends IBaseView {
    // 显示评论
    void showComments(List<CommentBean> commentList);
    // 评论的回调结果
    void onSendResult(boolean isOk);
    // 评论点赞结果回调
    void onLikeResult(boolean like, int position, boolean failed);
}
