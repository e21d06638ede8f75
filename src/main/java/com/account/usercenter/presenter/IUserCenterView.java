package com.account.usercenter.presenter;

import com.account.usercenter.bean.UserInfoBean;
import com.galvono.jm.md.modle.BalanceCouponCountBean;

import common.support.base.IBaseView;

/**
 * 个人中心 / 作者主页：UserCenterPresenter 加载的用户信息与余额。页面只实现自己用到的回调。
 */
public interface IUserCenterView extends IBaseView {

    void showUserInfo(UserInfoBean userInfo);

    default void showLoadFailed() {
    }

    default void showGuide() {
    }

    /**
     * 一次加载结束，成功或失败都会回调
     */
    default void onLoadFinished() {
    }

    default void onBalanceLoaded(BalanceCouponCountBean bean) {
    }
}
