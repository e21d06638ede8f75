/*
 * Requests an author's home data through CQRequestTool.authorHome, adding the user ID to the
 * request parameters and naming AuthorResponse as the expected result type. The success callback
 * checks that type and returns early when no view is attached.
 */
package com.qualavel.duoduo.square.author.presenter;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.author.bean.AuthorResponse;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

public class AuthorPresenter extends BasePresenter<IAuthorView> {

    private void loadAuthorHome(String userId) {
        CQRequestTool.authorHome(BaseApp.getContext(), AuthorResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams httpParams) {
                        // The userId string is stored under the key "userId", and the same
                        // HttpParams object is returned for the request tool to send.
                        httpParams.put("userId", userId);
                        return httpParams;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof AuthorResponse) {
                            // The view may be detached by the time the network reply arrives, so a
                            // null view ends handling here.
                            if (getView() == null) {
                                return;
                            }
                            getView();
                            getView();
                            getView();
                            getView();
                            getView();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {

                    }

                });

    }
}
