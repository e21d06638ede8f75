/*
 * Callbacks that deliver tag names, a loaded template list and search results as emotion items.
 */
package com.qualavel.jm.community.presenter.view;

import com.fennetec.modle.bean.EmotionBean;

import common.support.base.IBaseView;

import java.util.List;

public interface ICommunityTemplateView extends IBaseView {
    void loadTagsSuccess(List<String> tags);

    void loadTemplateSuccess(List<EmotionBean> beans);

    void searchTemplateSuccess(List<EmotionBean> beans);
}
