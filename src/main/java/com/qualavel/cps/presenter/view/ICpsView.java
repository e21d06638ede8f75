/*
 * Success callbacks that CpsPresenter calls on the view: one gets the menu entries and one gets a
 * page of products. Either list may be null.
 */
package com.qualavel.cps.presenter.view;

import com.qualavel.cps.bean.CpsBean;
import com.qualavel.cps.bean.CpsMenuBean;

import common.support.base.IBaseView;

import java.util.List;

public interface ICpsView extends IBaseView {
    void loadMenuSuccess(List<CpsMenuBean> data);

    void loadSuccess(List<CpsBean.Product> products);

}
