/*
 * Callbacks through which BindMobilePresenter reports SMS, account-check and binding outcomes to
 * its screen.
 */
package com.account.presenter;

import common.support.base.IBaseView;

public interface IBindMobileView extends IBaseView {

    void onCodeSent();

    void onAccountStatus(String msg);

    void onAccountError(boolean isMobileError);

    void onBindSuccess();
}
