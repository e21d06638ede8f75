/*
 * Callbacks the topic presenter drives. loadListSuccess receives the subscription list and the
 * topic list taken from one response; loadListFail signals a failed request.
 */
package com.qualavel.jm.community.presenter.view;

import com.qualavel.jm.community.bean.CommunityTopicBean;
import com.qualavel.jm.community.bean.resp.SubscriptBean;

import common.support.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface ICommunityTopicView extends IBaseView {

    void loadListSuccess(List<SubscriptBean> subscriptBeans, ArrayList<CommunityTopicBean> exhibitionListBeans);

    void loadListFail();
}
