/*
 * Fetches example skins and forwards them to the view set through setView. A response of the wrong
 * type or with null data counts as a failure, the same as a network error. Every callback is
 * skipped while no view is set.
 */
package com.brinotia.jp.expression_skin.presenter;

import com.brinotia.jp.expression_skin.modle.CusSkinPreResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

public class CusSkinPrePresenter implements CusSkinPreContract.Presenter {
    private CusSkinPreContract.View mView;

    /**
     * Must be called before getExamplesSkin results arrive, or those results are dropped.
     */
    public void setView(CusSkinPreContract.View cusView) {
        mView = cusView;
    }

    @Override
    public void getExamplesSkin() {
        CQRequestTool.getExamplesSkin(BaseApp.getContext(), CusSkinPreResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Asks the server for four examples.
                params.put("size", 4);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if(mView != null) {
                    // An empty but non-null list still counts as success.
                    if (response instanceof CusSkinPreResponse && ((CusSkinPreResponse) response).data != null) {
                        CusSkinPreResponse preResponse = (CusSkinPreResponse) response;
                        mView.loadExamplesSkin(preResponse.data);
                    } else {
                        mView.loadFailed();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                if(mView != null) {
                    mView.loadFailed();
                }
            }
        });
    }
}
