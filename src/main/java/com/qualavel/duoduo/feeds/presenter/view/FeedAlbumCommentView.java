/*
 * View contract for an album comment list: the presenter pushes comment lists, per-row state
 * changes, the refresh indicator and the end of a download through it.
 */
package com.qualavel.duoduo.feeds.presenter.view;

import com.qualavel.duoduo.square.authAlbum.mode.CommentBean;

import common.support.base.IBaseView;

import java.util.List;

public interface FeedAlbumCommentView extends IBaseView {
    void showComments(List<CommentBean> commentList);
    void updateCommentState(boolean isActive, int position, boolean isCancel);
    void setRefreshing(boolean isActive);
    void onDownloadEnd();
}
