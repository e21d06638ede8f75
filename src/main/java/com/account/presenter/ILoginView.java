/*
 * Receives LoginPresenter's results: a code was sent, a login failed (tagged by login kind),
 * account status, and completion of post-login loading.
 */
package com.account.presenter;

import common.support.base.IBaseView;

public interface ILoginView extends IBaseView {

    void onCodeSent();

    void onLoginFailed( int type, int code, String msg);

    void onAccountStatus( boolean isUnknown, boolean isMobile);

    void onThirdPartyProfileDone();
}
