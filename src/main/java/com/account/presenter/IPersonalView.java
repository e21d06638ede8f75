/*
 * Receives PersonalPresenter's results: loaded user info, a completed save, or a failed request.
 */
package com.account.presenter;

import com.account.modle.UserInfoModel;

import common.support.base.IBaseView;

public interface IPersonalView extends IBaseView {

    void onSaveSuccess();

    void showUserInfo(UserInfoModel.UserInfo userInfo);

    void onRequestFailed();
}
