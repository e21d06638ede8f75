/*
 * Callbacks for a tips list. loadSuccess delivers the list. A detail load reports either a topic
 * or a post through two overloads, each returning the tip and position it was requested for. A
 * failure also returns the tip.
 */
package com.qualavel.jm.community.presenter.view;

import com.qualavel.jm.community.bean.CommunityTipsBean;
import com.qualavel.jm.community.bean.CommunityTopiPostsBean;
import com.qualavel.jm.community.bean.CommunityTopicBean;

import common.support.base.IBaseView;

import java.util.List;

public interface ICommunityTipsView extends IBaseView {
    void loadSuccess(List<CommunityTipsBean> tipsBeans);

    void loadDetailSuccess(CommunityTopicBean topicBean, CommunityTipsBean tipsBean, int position);

    void loadDetailSuccess(CommunityTopiPostsBean postsBean, CommunityTipsBean tipsBean, int position);

    void loadDetailFail(int eCode, String errMsg, CommunityTipsBean tipsBean);
}
