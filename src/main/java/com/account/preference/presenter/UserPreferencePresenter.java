/*
 * Fetches the user's saved preference items for an IUserPreferenceView and passes the list to
 * showUserPreferences. The request adds no parameters of its own, and every reply is checked
 * against a detached view before use. Only a reply of the expected type that carries data reaches
 * the view; every other outcome leaves the view unchanged.
 */
package com.account.preference.presenter;

import android.content.Context;

import com.account.preference.bean.PreferenceBean;
import com.account.preference.bean.resp.PreferenceResp;
import com.account.preference.presenter.view.IUserPreferenceView;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.List;

public class UserPreferencePresenter extends BasePresenter<IUserPreferenceView> {

    /**
     * Sends the favorites request with parameters left as the request layer builds them; a failure
     * is not reported to the view.
     */
    private void loadFavorites(final Context context) {
        CQRequestTool.favoriteList(context, PreferenceResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                return httpParams;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null)
                    return;
                if (response instanceof  PreferenceResp) {
                    PreferenceResp resp = (PreferenceResp) response;
                    if (resp.data != null) {
                        // samples may be null and is passed on unchanged.
                        List<PreferenceBean> list = resp.data.samples;
                        getView().showUserPreferences(list);
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
            }
        });
    }

    /**
     * Answer to the saved-categories request of UserPreferenceActivity: the samples go to
     * showUserPreferences; a response without data or a failure tells the view nothing.
     */
    public static class FavoriteListCallback implements NetUtils.OnGetNetDataListener {
        /**
         * Needed because the static class has no outer instance to reach getView() through.
         */
        final UserPreferencePresenter presenter;

        public FavoriteListCallback(UserPreferencePresenter presenter) {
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
            // One combined test gives the same outcome as the nested checks in loadFavorites.
            if (response instanceof PreferenceResp && ((PreferenceResp) response).data != null) {
                presenter.getView().showUserPreferences(((PreferenceResp) response).data.samples);
            }
        }

        @Override
        public void onFail(int i, String s, Object o) {
        }
    }
}
