/*
 * Loads a page of preference items and submits chosen ids for an IPreferenceView, sending each
 * network reply to one of four view callbacks. Both requests go through CQRequestTool with
 * listeners that first check getView() for null, so replies that arrive after the view has
 * detached are dropped. Loading reports through showPreferences or showError, and saving through
 * onSaveSuccess or showSaveError. The two flows share no state.
 */
package com.account.preference.presenter;

import android.content.Context;

import com.account.preference.bean.PreferenceBean;
import com.account.preference.bean.resp.PreferenceResp;
import com.account.preference.presenter.view.IPreferenceView;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.HashMap;
import java.util.List;

public class PreferencePresenter extends BasePresenter<IPreferenceView> {

    /**
     * Asks for the given page with a fixed page size of 10.
     */
    public final void loadPage(final Context context, final int page) {
        CQRequestTool.classificationV3(context, PreferenceResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("page", page);
                httpParams.put("size", 10);
                return httpParams;
            }

            @Override
            public void onSuccess(Object response) {
                // The view may have detached before the reply arrives; in that case nothing is
                // reported.
                if (getView() == null)
                    return;
                if (response instanceof PreferenceResp) {
                    PreferenceResp resp = (PreferenceResp) response;
                    if (resp.data != null) {
                        List<PreferenceBean> list = resp.data.samples;
                        // samples is passed on as is and may be null when data holds no list.
                        getView().showPreferences(list);
                    } else {
                        // A reply of the wrong type or without data gets the same fixed
                        // network-error text; the server's own message is used only in onFail.
                        getView().showError("网络异常，请重试~");
                    }
                } else {
                    getView().showError("网络异常，请重试~");
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (getView() == null)
                    return;
                // Shows the failure message from the request layer unchanged.
                getView().showError(s);
            }
        });
    }

    /**
     * Sends the ids under classificationIds; any reply that reaches onSuccess counts as saved,
     * since its body is never read.
     */
    private void submitFavorites(final Context context, final List<Integer> classificationIds) {
        CQRequestTool.selectFavorite(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("classificationIds", classificationIds);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null)
                    return;
                getView().onSaveSuccess();
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (getView() == null)
                    return;
                getView().showSaveError(s);
            }
        });
    }

    /**
     * Saves the categories chosen on PreferenceListActivity: the ids go out as classificationIds, and
     * the view hears onSaveSuccess or showSaveError with the server's message.
     */
    public static class SaveFavoritesCallback implements NetUtils.OnPostNetDataListener {
        /**
         * Held explicitly because a static nested class has no outer instance; getView() is read
         * through it when the reply arrives.
         */
        final PreferencePresenter presenter;
        /**
         * Sent unchanged as the request's classificationIds value.
         */
        final List<Integer> classificationIds;

        public SaveFavoritesCallback(PreferencePresenter presenter, List<Integer> classificationIds) {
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
            // Same detached-view guard as the presenter's own listeners.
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
}
