/*
 * Runs the login screen's server work and reports to an ILoginView: account-status checks by
 * mobile number or open id, SMS code requests, mobile-code login and third-party login. After
 * either kind of login succeeds, it starts a config fetch that stores OSS values, then a second
 * request whose end is signalled by onThirdPartyProfileDone. That request loads the bind list
 * after mobile login and the third-party profile after third-party login. Both login paths set the
 * UserUtils WeiXin-bind flag. Every view callback is skipped when getView() returns null.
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
import common.support.model.BindListResponse;
import common.support.model.LoginBindInfo;
import common.support.model.LoginExtInfo;
import common.support.model.config.AppConfig;
import common.support.model.config.ParameterConfig;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

public class LoginPresenter extends BasePresenter<ILoginView> {

    /**
     * Either identifier may be empty, and only non-empty ones are sent; a non-empty openId also
     * adds loginType "2". The view receives the reply's data together with whether a mobile number
     * was given. On failure, both values passed are false.
     */
    public final void queryAccountStatus(final String mobile, final String openId) {
        CQRequestTool.checkDestroyAccount(BaseApp.getContext(), AccountStatusResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        if (!TextUtils.isEmpty(mobile)) {
                            params.put("mobile", mobile);
                        }
                        if (!TextUtils.isEmpty(openId)) {
                            params.put("openId", openId);
                            params.put("loginType", "2");
                        }
                        return params;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        AccountStatusResponse result = (AccountStatusResponse) response;
                        // Derived from the argument, not the reply. For example, mobile "" with
                        // openId "abc" sends openId and loginType only, and the view gets
                        // bindMobile false.
                        boolean bindMobile = !TextUtils.isEmpty(mobile);
                        if (getView() == null) {
                            return;
                        }
                        getView().onAccountStatus(result.data, bindMobile);
                    }

                    @Override
                    public void onFail(int status, String msg, Object response) {
                        if (getView() == null) {
                            return;
                        }
                        getView().onAccountStatus(false, false);
                    }
                });
    }

    /**
     * Same request as the SMS callback class below: the mobile number goes out, success calls
     * onCodeSent, and failure toasts the server message.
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
                ToastUtils.showCustomToast(BaseApp.getContext(), msg);

            }
        });
    }


    /**
     * The check code is passed after the listener. Success calls nothing on the view here; the
     * view hears onThirdPartyProfileDone only once loadBindList's request finishes. Failure
     * reports onLoginFailed with type 1 and also shows a toast, with the toast appearing even
     * without a view.
     */
    public final void loginWithMobile(String mobile, String inviteCode, String checkCode) {
        LoginHelper.loginMobile(getActivity(), mobile, inviteCode, new LoginListener() {
            @Override
            public void onLoginSuccess() {
                //登陆成功，拉取配置信息和绑定列表
                fetchConfig();
                loadBindList();
            }

            @Override
            public void onLoginFail( int status, String msg) {
                if (getView() != null) {
                    getView().onLoginFailed(1, status, msg);
                }
                ToastUtils.showCustomToast(BaseApp.getContext(), TextUtils.isEmpty(msg) ? BaseApp.getContext().getResources().getString(R.string.login_error_verification_code) : msg);
            }
        }, checkCode);
    }

    /**
     * 第三方登录，成功后拉取配置信息和第三方平台的用户信息
     *
     * @param thirdPartyId 第三方平台Id
     * @param accessToke   accessToken
     * @param nickName     昵称
     * @param mobile       手机号码
     * @param extInfo      额外信息
     */
    public final void loginWithThirdParty(String thirdPartyId, String accessToke, String nickName, String mobile, LoginExtInfo extInfo) {
        // The login type is fixed at 2 here, the same value loadThirdPartyProfile sends as
        // loginType.
        LoginHelper.thirdPartyLogin(2, getActivity(), thirdPartyId, accessToke, mobile, new LoginListener() {

            @Override
            public void onLoginSuccess() {
                fetchConfig();
                loadThirdPartyProfile();
                // The WeiXin-bind flag is set true immediately after the two requests are started,
                // without waiting for either reply.
                UserUtils.setWeiXinBinds(true);
            }

            @Override
            public void onLoginFail( int status,  String msg) {
                // The test is on the decimal text of the status. For example, 6 or 6001 goes to
                // the view as onLoginFailed type 2 with no toast, while 1006 or -6 only shows a
                // toast, using the verification-code string when the message is empty.
                if (String.valueOf(status).startsWith("6")) {
                    if (getView() == null) {
                        return;
                    }
                    getView().onLoginFailed(2, status, msg);
                } else {
                    ToastUtils.showCustomToast(BaseApp.getContext(), TextUtils.isEmpty(msg) ? BaseApp.getContext().getResources().getString(R.string.login_error_verification_code) : msg);
                }
            }
        }, nickName, extInfo);
    }

    /**
     * 拉取第三方平台的用户信息
     */
    private void loadThirdPartyProfile() {
        // Posts loginType 2. Whether the request succeeds or fails, the view moves on through
        // onThirdPartyProfileDone.
        CQRequestTool.thirdPartyProfile(getActivity(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                // A reply carrying code 3018 stores key_same_nickname as true. Other successful
                // replies leave the stored value as it was.
                if (response instanceof BaseResponse && ((BaseResponse) response).getCode() == 3018) { //重名了
                    SPUtils.putBoolean(getActivity(), "key_same_nickname", true);
                }
                if (getView() == null) {
                    return;
                }
                getView().onThirdPartyProfileDone();
            }

            @Override
            public void onFail(int status, String msg, Object response) {
                if (getView() == null) {
                    return;
                }
                getView().onThirdPartyProfileDone();
                // Written only after the view check and the callback, so when no view is attached
                // the flag is not reset to false.
                SPUtils.putBoolean(getActivity(), "key_same_nickname", false);
            }

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("loginType", 2);
                return params;
            }
        });
    }

    /**
     * 获取配置信息并保存OSS参数
     */
    private void fetchConfig() {
        // Identical to BindMobilePresenter's fetch: there are no parameters, a null response or
        // null data stores nothing, and failures are ignored.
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

    private void loadBindList() {
        // Cleared before the request, so a failed reply, a null list or a list without a matching
        // entry leaves the flag false.
        UserUtils.setWeiXinBinds(false);
        CQRequestTool.getBindList(BaseApp.getContext(), BindListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                BindListResponse listResponse = (BindListResponse) response;
                if (listResponse != null && listResponse.data != null) {
                    // Stops at the first entry whose openType is 2 and sets the flag true. For
                    // example, entries with openType 1 then 2 set it on the second and end the
                    // loop.
                    for (LoginBindInfo info : listResponse.data) {
                        if (info.openType == 2) {
                            UserUtils.setWeiXinBinds(true);
                            break;
                        }
                    }
                }
                // Called whether or not a match was found, so the view continues the same way in
                // both cases.
                if (getView() != null) {
                    getView().onThirdPartyProfileDone();
                }
            }

            @Override
            public void onFail(int status, String msg, Object response) {
                // A failed bind-list request still ends with onThirdPartyProfileDone, just as
                // success does.
                if (getView() != null) {
                    getView().onThirdPartyProfileDone();
                }
            }
        });
    }

    /**
     * Answer to the SMS code request that LoginActivity sends for the phone it was given: success tells
     * the view that the code is on its way (it starts the countdown), failure shows the server's
     * message.
     */
    public static class SmsCodeCallback implements NetUtils.OnPostNetDataListener {
        /**
         * The presenter's view is read when the reply arrives, so a view that has detached by then
         * gets no callback.
         */
        final LoginPresenter presenter;
        final String mobile;

        public SmsCodeCallback(LoginPresenter presenter, String mobile) {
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
            // The toast is shown whether or not a view is attached.
            ToastUtils.showCustomToast(BaseApp.getContext(), msg);
        }
    }
}
