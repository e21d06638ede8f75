package com.account.presenter;

import common.support.base.BaseApp;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

/**
 * Answer to the SMS code request that LoginActivity sends for the phone it was given: success tells
 * the view that the code is on its way (it starts the countdown), failure shows the server's
 * message.
 */
public class LoginPresenter$1 implements NetUtils.OnPostNetDataListener {
    final LoginPresenter presenter;
    final String mobile;

    public LoginPresenter$1(LoginPresenter presenter, String mobile) {
        this.presenter = presenter;
        this.mobile = mobile;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        params.put("mobile", mobile);
        return params;
    }

    @Override
    public void onSuccess(Object response) {
        if (presenter.getView() == null) {
            return;
        }
        presenter.getView().onCodeSent();
    }

    @Override
    public void onFail(int status, String msg, Object response) {
        ToastUtils.showCustomToast(BaseApp.getContext(), msg);
    }
}
