/*
 * Loads one page of the skin ranking, thirty entries per request, and passes the list to the
 * attached view. While the view is detached, both callbacks do nothing. A wrong response type or
 * null data ends the call without telling the view. A network failure calls loadFailed.
 */
package com.brinotia.jp.expression_skin.presenter.impl;

import android.content.Context;

import com.brinotia.jp.expression_skin.presenter.IRankListView;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BasePresenter;
import common.support.model.GetSkinListResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

public class RankListPresenter extends BasePresenter<IRankListView> {
    /**
     * Page size sent with every request; the page number comes from the caller unchanged.
     */
    private static final int SIZE = 30;

    public void loadSkinList(Context context, int page) {
        CQRequestTool.skinRankList(context, GetSkinListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", SIZE);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }

                if (!(response instanceof GetSkinListResponse)) {
                    return;
                }

                GetSkinListResponse resp = (GetSkinListResponse) response;
                if (resp.data == null) {
                    return;
                }

                getView().loadSuccess(resp.data.list);
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                if (getView() == null) {
                    return;
                }

                getView().loadFailed();
            }
        });
    }
}
