/*
 * Logs a user in either with a mobile number and check code or through a third-party login type,
 * posting the request through CQRequestTool. While the request runs, a blocking "please wait"
 * AlertDialog is shown, but only when the context is a live Activity. Network failures pass their
 * code and message straight to the LoginListener. Successful responses go through
 * handleLoginResponse, which treats a response as a login only when it carries a non-empty token.
 * In that case it saves the user data before notifying the listener; otherwise it reports
 * onLoginFail(0, "").
 */
package com.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.account.onkeyhelper.OneKeyToken;

import common.support.base.BaseApp;
import common.support.helper.LoginListener;
import common.support.model.LoginData;
import common.support.model.LoginExtInfo;
import common.support.model.response.LoginResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import com.brinotia.lib.utils.LifecycleUtils;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

public class LoginHelper {

    public static void init() {
    }

    /**
     * A null context returns at once without calling the listener, so callers get neither success
     * nor failure in that case.
     */
    public static void loginMobile(Context context, String mobile, String checkcode, LoginListener loginCallBack, String from) {
        if (context == null) {
            return;
        }
        try {
            // Can be null when the context is not a showable Activity, which is why every
            // dismissal below checks for null first.
            final AlertDialog loadingDialog = showLoadingDialog(context);
            OneKeyToken oneKeyToken = null;
            CQRequestTool.userLoginMobile(context, LoginResponse.class, new NetUtils.OnPostNetDataListener<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse response) {
                    // The dialog is dismissed only while LifecycleUtils reports the context as
                    // active; otherwise it is left untouched.
                    if (LifecycleUtils.isActive(context)) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    handleLoginResponse(response, oneKeyToken, from, loginCallBack);
                }

                @Override
                public void onFail(int code, String msg, LoginResponse response) {
                    if (LifecycleUtils.isActive(context)) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    if (loginCallBack != null) {
                        loginCallBack.onLoginFail(code, msg);
                    }
                }

                @Override
                public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                    // Every request from this method sends isVisitor as 0.
                    params.put("isVisitor", 0);
                    if (oneKeyToken != null) {
                        params.put("chuangLanVO", oneKeyToken);
                    } else {
                        params.put("mobile", mobile);
                        params.put("checkcode", checkcode);
                    }
                    return params;
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Unlike loginMobile there is no null check on context; a null context still reaches
     * showLoadingDialog, which returns null because null is not an Activity.
     */
    public static void thirdPartyLogin(int loginType, Context context, String mobile, String uToken, String continueCode, LoginListener loginCallBack, String from, LoginExtInfo extInfo) {
        try {
            final AlertDialog loadingDialog = showLoadingDialog(context);
            OneKeyToken oneKeyToken = null;
            CQRequestTool.thirdPartyUserLogin(context, LoginResponse.class, new NetUtils.OnPostNetDataListener<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse response) {
                    if (LifecycleUtils.isActive(context)) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    handleLoginResponse(response, oneKeyToken, from, loginCallBack);
                }

                @Override
                public void onFail(int code, String msg, LoginResponse response) {
                    if (LifecycleUtils.isActive(context)) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    if (loginCallBack != null) {
                        loginCallBack.onLoginFail(code, msg);
                    }
                }

                @Override
                public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                    params.put("loginType", loginType);
                    params.put("mobile", mobile);
                    // The third-party token is sent under the key "checkCode", while loginMobile
                    // uses "checkcode" in lowercase.
                    params.put("checkCode", uToken);
                    if (extInfo != null) {
                        params.put("extInfo", extInfo);
                    }
                    // continueCode is added only when it is neither null nor empty, just as
                    // extInfo is added only when non-null.
                    if (!TextUtils.isEmpty(continueCode)) {
                        params.put("continueCode", continueCode);
                    }
                    return params;
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Success needs a non-null response, non-null data and a non-empty token. Any other case falls
     * through to onLoginFail(0, ""). User data is saved before onLoginSuccess so the listener can
     * already read it.
     */
    private static void handleLoginResponse(LoginResponse response, OneKeyToken oneKeyToken, String from, LoginListener loginCallBack) {
        if (response != null) {
            LoginData loginData = response.getData();
            if (loginData != null && !StringUtils.isEmpty(loginData.getToken())) {
                UserUtils.saveUserData(loginData);

                if (loginCallBack != null) {
                    loginCallBack.onLoginSuccess();
                }

                if (oneKeyToken != null) {
                    HashMap<String, String> params = new HashMap<>();
                    // A null or empty from is reported as "0", so the click event always carries a
                    // from value.
                    if (TextUtils.isEmpty(from)) {
                        params.put("from", "0");
                    } else {
                        params.put("from", from);
                    }
                    CountUtil.doClick(BaseApp.getContext(), 26, 164, params);
                }
                return;
            }
        }
        if (loginCallBack != null) {
            loginCallBack.onLoginFail(0, "");
        }
    }

    /**
     * Returns a shown dialog only for an Activity that is neither finishing nor destroyed, since
     * Android can refuse to show a dialog on such a window. Any other context yields null.
     */
    private static AlertDialog showLoadingDialog(Context context){
        AlertDialog loadingDialog = null;
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                loadingDialog = new AlertDialog.Builder(context)
                        .setMessage("正在登陆，请稍等...")
                        .show();
            }
        }
        return loadingDialog;
    }
}
