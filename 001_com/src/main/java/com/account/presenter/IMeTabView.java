package com.account.presenter;

import common.support.base.IBaseView;

/**
 * Callbacks for loading and refreshing the user info shown on the Me tab.
 */
public interface IMeTabView extends IBaseView {

    void onUserInfoLoaded();

    void onUserInfoFailed();

    void onUserInfoRefreshed();
}
