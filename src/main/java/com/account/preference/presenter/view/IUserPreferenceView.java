/*
 * Single callback through which UserPreferencePresenter hands the loaded item list to its view.
 */
package com.account.preference.presenter.view;

import com.account.preference.bean.PreferenceBean;

import common.support.base.IBaseView;

import java.util.List;

public interface IUserPreferenceView extends IBaseView {

    public void showUserPreferences(List<PreferenceBean> list);

}
