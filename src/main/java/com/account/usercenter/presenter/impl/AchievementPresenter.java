package com.account.usercenter.presenter.impl;

import android.content.Context;

import com.account.usercenter.bean.resp.AchievementItemResp;
import com.account.usercenter.presenter.IAchievementView;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

/**
 * 我的成就：拉取勋章列表。
 */
public class AchievementPresenter extends BasePresenter<IAchievementView> {

    /**
     * 成功时把勋章列表交给页面（可能为空），失败或没有数据时回调 showLoadFailed
     */
    public final void getUserAchieve(Context context) {
        CQRequestTool.getUserAchieve(context, AchievementItemResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                AchievementItemResp response = (AchievementItemResp) result;
                if (response == null || response.data == null) {
                    getView().showLoadFailed();
                    return;
                }
                getView().showAchievements(response.data.medalList);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null)
                    return;
                getView().showLoadFailed();
            }
        });
    }
}
