package com.account.preference.presenter;

import com.account.preference.bean.resp.PreferenceResp;
import com.lzy.okgo.model.HttpParams;

import common.support.net.NetUtils;

/**
 * Answer to the saved-categories request of UserPreferenceActivity: the samples go to
 * showUserPreferences; a response without data or a failure tells the view nothing.
 */
public class UserPreferencePresenter$1 implements NetUtils.OnGetNetDataListener {
    final UserPreferencePresenter presenter;

    public UserPreferencePresenter$1(UserPreferencePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public HttpParams onParams(HttpParams httpParams) {
        return httpParams;
    }

    @Override
    public void onSuccess(Object response) {
        if (presenter.getView() == null)
            return;
        if (response instanceof PreferenceResp && ((PreferenceResp) response).data != null) {
            presenter.getView().showUserPreferences(((PreferenceResp) response).data.samples);
        }
    }

    @Override
    public void onFail(int i, String s, Object o) {
    }
}
