/*
 * Drives the phone-binding screen: it asks the server whether a mobile number's account is usable,
 * requests SMS codes, and performs a third-party login that carries the mobile number. Each
 * outcome goes to an IBindMobileView. Every network answer arrives through a listener callback,
 * and each callback that touches the view first checks getView(), so a result that arrives while
 * no view is attached is dropped. After a successful login, the config fetch is started before the
 * view hears onBindSuccess.
 */
package com.account.presenter;

import android.text.TextUtils;

import com.account.LoginHelper;
import com.account.R;
import com.account.modle.AccountStatusResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.helper.LoginListener;
import common.support.model.BaseResponse;
import common.support.model.LoginExtInfo;
import common.support.model.config.AppConfig;
import common.support.model.config.ParameterConfig;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

/**
 * Keeps no fields of its own; the attached view is always looked up through getView() at callback
 * time.
 */
public class BindMobilePresenter extends BasePresenter<IBindMobileView> {

    /**
     * Sends only the mobile number with the checkDestroyAccount request. On success, the reply's
     * data flag goes straight to onAccountError. On failure, false is passed instead, so a failed
     * request reaches the view the same way as a false answer.
     */
    public final void queryAccountStatus(final String mobile) {
        CQRequestTool.checkDestroyAccount(BaseApp.getContext(), AccountStatusResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("mobile", mobile);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        AccountStatusResponse result = (AccountStatusResponse) response;
                        if (getView() == null) {
                            return;
                        }
                        getView().onAccountError(result.data);
                    }

                    @Override
                    public void onFail(int status,final  String msg, Object response) {
                        if (getView() == null) {
                            return;
                        }
                        getView().onAccountError(false);
                    }
                });
    }

    /**
     * Posts the mobile number to the check-code send request. Success calls the view's onCodeSent.
     * Failure shows the server message as a toast, and does so even when no view is attached.
     */
    private void sendCheckCode(final String mobile) {
        CQRequestTool.checkcodeSend(getActivity(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, String> onParams(HashMap params) {
                params.put("mobile", mobile);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }
                getView().onCodeSent();
            }

            @Override
            public void onFail(int status, String msg, Object response) {
                ToastUtils.showCustomToast(BaseApp.getContext(), msg );
            }
        });
    }

    /**
     * Delegates to LoginHelper.thirdPartyLogin with the caller's loginType; nickName and extInfo
     * travel after the listener argument. On success, the config fetch starts first and the view
     * is then told onBindSuccess, provided one is still attached.
     */
    public final void login(final int loginType, final String thirdPartyId, String accessToke, String nickName, String mobile, LoginExtInfo extInfo) {
        LoginHelper.thirdPartyLogin(loginType, getActivity(), thirdPartyId, accessToke, mobile, new LoginListener() {
            @Override
            public void onLoginSuccess() {
                fetchConfig();
                if (getView() == null) {
                    return;
                }
                getView().onBindSuccess();
            }

            @Override
            public void onLoginFail( int status,  String msg) {
                // Status 1006 is handed to the view's onAccountStatus together with the server
                // message. Any other status becomes a toast instead, and the
                // login_error_verification_code string is used when the message is empty.
                if (status == 1006) {
                    if (getView() == null) {
                        return;
                    }
                    getView().onAccountStatus(msg);
                } else {
                    ToastUtils.showCustomToast(BaseApp.getContext(), TextUtils.isEmpty(msg) ? BaseApp.getContext().getResources().getString(R.string.login_error_verification_code) : msg);
                }
            }
        }, nickName, extInfo);
    }

    /**
     * 获取配置信息并保存OSS参数
     */
    private void fetchConfig() {
        // Adds no request parameters. A null response or null data ends the callback without
        // saving anything, and failures are ignored, so nothing stored earlier is touched on those
        // paths.
        CQRequestTool.getConfig(getActivity(), new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                AppConfig config = (AppConfig) response;
                ParameterConfig parameter = config.data;
                if(parameter == null) {
                    return;
                }
                // The whole parameter set is saved through ConfigUtils first. The four OSS fields
                // are then copied into UserUtils one by one, each passed through
                // StringUtils.noNull before storage.
                ConfigUtils.saveConfig(parameter);
                UserUtils.setOssEndpoint(StringUtils.noNull(parameter.ossEndpoint));
                UserUtils.setOssBucket(StringUtils.noNull(parameter.ossBucket));
                UserUtils.setOssAccessKeyId(StringUtils.noNull(parameter.ossAccessKeyId));
                UserUtils.setOssAccessKeySecret(StringUtils.noNull(parameter.ossAccessKeySecret));
            }

            @Override
            public void onFail(int status, String msg, Object response) {
            }
        });
    }

    /**
     * Answer to the SMS code request that BindMobileActivity sends for the phone it was given: success tells
     * the view that the code is on its way (it starts the countdown), failure shows the server's
     * message.
     */
    public static class SmsCodeCallback implements NetUtils.OnPostNetDataListener {
        /**
         * The presenter's view is read when the reply arrives, not when the request is made.
         */
        final BindMobilePresenter presenter;
        final String mobile;

        public SmsCodeCallback(BindMobilePresenter presenter, String mobile) {
            this.presenter = presenter;
            this.mobile = mobile;
        }

        /**
         * Adds the stored mobile number as the only request parameter.
         */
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
            // The toast is shown whether or not a view is attached.
            ToastUtils.showCustomToast(BaseApp.getContext(), msg);
        }
    }
}
