package com.account.usercenter.presenter.impl;

import com.account.usercenter.bean.resp.UserInfoResponse;
import com.account.usercenter.presenter.IUserCenterView;
import com.galvono.jm.md.modle.resp.BalanceCouponCountResp;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;

/**
 * 个人中心与作者主页：用户信息（userId 为 0 时是自己）和余额、优惠券数。
 */
public class UserCenterPresenter extends BasePresenter<IUserCenterView> {

    private static final String KEY_USER_CENTER_GUIDE = "key_user_center_guide_shown";

    /**
     * 引导只展示一次
     */
    public static boolean shouldShowGuide() {
        return !SPUtils.getBoolean(BaseApp.getContext(), KEY_USER_CENTER_GUIDE, false);
    }

    public static void markGuideShown() {
        SPUtils.putBoolean(BaseApp.getContext(), KEY_USER_CENTER_GUIDE, true);
    }

    public final void refresh(int userId) {
        loadUserCenterHome(userId);
        loadBalanceCoupon();
    }

    /**
     * 成功且有数据时回调 showUserInfo，否则 showLoadFailed；两种情况最后都回调 onLoadFinished
     */
    public final void loadUserCenterHome(final int userId) {
        CQRequestTool.getUserCenterHome(BaseApp.getContext(), UserInfoResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                if (userId != 0) {
                    params.put("userId", userId);
                }
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                UserInfoResponse response = (UserInfoResponse) result;
                if (response != null && response.data != null) {
                    getView().showUserInfo(response.data);
                } else {
                    getView().showLoadFailed();
                }
                getView().onLoadFinished();
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null)
                    return;
                getView().showLoadFailed();
                getView().onLoadFinished();
            }
        });
    }

    public final void loadBalanceCoupon() {
        CQRequestTool.getBalanceCoupon(BaseApp.getContext(), BalanceCouponCountResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                BalanceCouponCountResp response = (BalanceCouponCountResp) result;
                if (response != null && response.data != null) {
                    getView().onBalanceLoaded(response.data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
            }
        });
    }
}
