/*
 * Callbacks PreferencePresenter uses to show a page of items, a load error, and the result of
 * saving.
 */
package com.account.preference.presenter.view;

import com.account.preference.bean.PreferenceBean;

import common.support.base.IBaseView;

import java.util.List;

public interface IPreferenceView extends IBaseView {

    public void showPreferences(List<PreferenceBean> list);

    public void showError(String msg);

    public void onSaveSuccess();

    public void showSaveError(String msg);

}
