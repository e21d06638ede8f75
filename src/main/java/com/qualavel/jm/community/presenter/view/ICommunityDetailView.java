/*
 * Callbacks for a topic detail screen that receives the topic and its list of posts. Per-post
 * actions such as share, tip-off, favor and like identify the affected post by its list position.
 */
package com.qualavel.jm.community.presenter.view;

import com.qualavel.jm.community.bean.CommunityTopiPostsBean;
import com.qualavel.jm.community.bean.CommunityTopicBean;

import common.support.base.IBaseView;

import java.util.List;

public interface ICommunityDetailView extends IBaseView {

    void onShareStart(int position);

    void loadSuccess(CommunityTopicBean topicBean);

    void loadFailed(int eCode,String errMsg);

    void onFail();

    void loadDetailsListSuccess(List<CommunityTopiPostsBean> topicBeans);

    void tipOffSuccess(int position);

    void favorSuccess(int position,boolean isFavor);

    void doLikesSuccess(int position, boolean isLikes);
}
