/*
 * Screen contract for the Me tab. MeTabPresenter calls showUserInfo on it, and the three status
 * hooks have empty defaults, so an implementer overrides only the ones it needs.
 */
package com.account.presenter;

import com.account.modle.UserInfoModel;
import com.fennetec.modle.bean.EmotionBean;

import common.support.base.IBaseView;

import java.util.List;

public interface IMeTabView extends IBaseView {

    default void onUserInfoLoaded() {}

    default void onUserInfoFailed() {}

    default void onUserInfoRefreshed() {}

    void showUserInfo(UserInfoModel.UserInfo userInfo);

    void clearCollection();

    void showCollection(List<EmotionBean> list);
}
