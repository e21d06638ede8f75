package com.account.preference.presenter;

import common.support.net.NetUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Saves the categories chosen on PreferenceListActivity: the ids go out as classificationIds, and
 * the view hears onSaveSuccess or showSaveError with the server's message.
 */
public class PreferencePresenter$2 implements NetUtils.OnPostNetDataListener {
    final PreferencePresenter presenter;
    final List<Integer> classificationIds;

    public PreferencePresenter$2(PreferencePresenter presenter, List<Integer> classificationIds) {
        this.presenter = presenter;
        this.classificationIds = classificationIds;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        params.put("classificationIds", classificationIds);
        return params;
    }

    @Override
    public void onSuccess(Object response) {
        if (presenter.getView() == null)
            return;
        presenter.getView().onSaveSuccess();
    }

    @Override
    public void onFail(int i, String s, Object o) {
        if (presenter.getView() == null)
            return;
        presenter.getView().showSaveError(s);
    }
}
