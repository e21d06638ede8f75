/*
 * Callbacks for a comment screen. Each request it makes, whether post details, the comment list,
 * sending a comment or deleting one, has a success and a failure method carrying the error code
 * and message. Likes, favorites, tip-offs and share start report only success.
 */
package com.qualavel.jm.community.presenter.view;

import com.qualavel.jm.community.bean.CommunityCommentBean;
import com.qualavel.jm.community.bean.CommunityTopiPostsBean;

import common.support.base.IBaseView;

import java.util.List;

public interface ICommunityCommentView extends IBaseView {

    void onShareStart();

    void loadCommentDetailsSuccess(CommunityTopiPostsBean postsBean);

    void loadCommentDetailsFail(int eCode, String errMsg);

    void loadCommentListSuccess(List<CommunityCommentBean> commentBeans);

    void loadCommentListFail(int eCode, String errMsg);

    void sendCommentSuccess(boolean fromDetail, int position);

    void sendCommentFail(int eCode, String errMsg);

    void deleteCommentSuccess();

    void deleteCommentFail(int eCode, String errMsg);

    void doLikesSuccess(boolean isLikes);

    void favorSuccess(boolean isFavor);

    void tipOffSuccess();
}
