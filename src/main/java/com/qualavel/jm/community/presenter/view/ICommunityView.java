/*
 * Callbacks for a community list screen: one receives the loaded topic list, the other reports a
 * failed load.
 */
package com.qualavel.jm.community.presenter.view;

import com.qualavel.jm.community.bean.CommunityTopicBean;

import common.support.base.IBaseView;

import java.util.List;

public interface ICommunityView extends IBaseView {

    void loadListSuccess(List<CommunityTopicBean> legalBeans);

    void loadListFail();
}
