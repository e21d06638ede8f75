/*
 * Callbacks a collection screen implements to receive loaded emotion items and confirmation of a
 * submit.
 */
package com.qualavel.jm.community.presenter.view;

import com.fennetec.modle.bean.EmotionBean;

import common.support.base.IBaseView;

import java.util.List;

public interface ICommunityCollectionView extends IBaseView {

    void loadSuccess(List<EmotionBean> beans);

    void submitSuccess();
}
