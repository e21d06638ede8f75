/*
 * Loads the user info shown on the Me tab, either from UserInfoModel's stored copy or from the
 * server. A server reply with data is saved through UserInfoModel.saveUserInfo and then shown. A
 * reply without data, or a failed request, falls back to a UserInfo built from the UserUtils id,
 * portrait, nickname and address; that fallback is shown but not saved.
 */
package com.account.presenter;

import android.content.Context;

import com.account.modle.UserInfoModel;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.UserUtils;

public class MeTabPresenter extends BasePresenter<IMeTabView> {

    public void loadData(Context context, boolean useCache) {
        // With useCache true, no request is made and whatever UserInfoModel.getUserInfo returns is
        // shown as is.
        if (useCache) {
            // get in cache
            if (getView() == null) {
                return;
            }
            final UserInfoModel.UserInfo userInfo = UserInfoModel.getUserInfo();
            getView().showUserInfo(userInfo);
            return;
        }

        CQRequestTool.getUserInfo(context, UserInfoModel.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // When no view is attached the reply is dropped before saving, so even a reply
                // with data is not stored.
                if (getView() == null) {
                    return;
                }
                UserInfoModel.UserInfo userInfo = ((UserInfoModel) response).getData();
                if (userInfo == null) {
                    userInfo = new UserInfoModel.UserInfo(UserUtils.getUserId(), UserUtils.getPortrait(), UserUtils.getNickname(), UserUtils.getUserAddress());
                    getView().showUserInfo(userInfo);
                    return;
                }
                UserInfoModel.saveUserInfo(userInfo);
                getView().showUserInfo(userInfo);
            }

            @Override
            public void onFail(int status, final String msg, Object response) {
                if (getView() == null) {
                    return;
                }
                @SuppressWarnings("unused") UserInfoModel.UserInfo userInfo = new UserInfoModel.UserInfo(UserUtils.getUserId(), UserUtils.getPortrait(), UserUtils.getNickname(), UserUtils.getUserAddress());
                getView().showUserInfo(userInfo);
            }
        });
    }
}
