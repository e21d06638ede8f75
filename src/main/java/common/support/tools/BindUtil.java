/*
 * Starts a WeChat or QQ authorization through LoginXShare and turns the result into app callbacks.
 * otherLogin fetches the user profile after authorization and copies it into a LoginExtInfo for
 * the listener, while bindForCash only forwards the WeChat authorization code. Both pick WeChat
 * when logType is 2 and QQ for any other value. Errors, cancellation and refusal are shown as
 * toasts on the application context.
 */
package common.support.tools;

import android.app.Activity;

import com.jk.lgxs.ExtInfo;
import com.jk.lgxs.LoginXShare;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.listener.AuthListener;
import com.jk.lgxs.listener.ExtInfoCallback;

import common.support.base.BaseApp;
import common.support.helper.OnOtherLoginListener;
import common.support.model.LoginExtInfo;
import common.support.utils.ToastUtils;

import java.util.Map;

public class BindUtil {


    //logType 2: WeChat, 3: QQ
    public static void otherLogin(final int logType, final Activity activity, final OnOtherLoginListener listener) {
        // A null activity returns before any authorization starts, so the listener is never
        // called.
        if (activity == null) return;

        final LoginXShare loginXShare = LoginXShare.getInstance(BaseApp.getContext());
        // Any logType other than 2 authorizes with QQ, but completion below acts only on 2 or 3,
        // so logType 4 authorizes with QQ and then nothing further happens.
        loginXShare.doOauthVerify(activity, logType == 2 ? PlatformType.WEIXIN : PlatformType.QQ, new AuthListener() {
            @Override
            public void onComplete(PlatformType platformType, Map<String, String> map) {
                if (logType == 2) {
                    // Authorization yields only a code in the map. That code is passed to
                    // getWeiXinUserInfo, and the listener fires only from that call's onExtInfo,
                    // not from authorization itself.
                    String wxcode = map.get("code");
                    loginXShare.getWeiXinUserInfo(PlatformType.WEIXIN, wxcode, new ExtInfoCallback() {
                        @Override
                        public void onExtInfo(ExtInfo extInfo) {
                            LoginExtInfo info = new LoginExtInfo();
                            info.nickName = extInfo.nickName;
                            info.imgUrl = extInfo.imgUrl;
                            info.openId = extInfo.openId;
                            info.unionId = extInfo.unionId;
                            info.sex = extInfo.sex;
                            if (listener != null)
                                listener.onComplete(info);
                        }


                        @Override
                        public void onError(String s) {
                            // A failed profile lookup only shows a toast; the listener gets no
                            // failure call.
                            ToastUtils.showSafeToast(BaseApp.getContext(), s);
                        }
                    });
                } else if (logType == 3) {
                    loginXShare.getQQUserInfo(activity, new ExtInfoCallback() {
                        @Override
                        public void onExtInfo(ExtInfo extInfo) {
                            LoginExtInfo info = new LoginExtInfo();
                            info.nickName = extInfo.nickName;
                            info.imgUrl = extInfo.imgUrl;
                            info.openId = extInfo.openId;
                            // unionId is filled from openId, so for QQ both fields of the result
                            // hold the same value.
                            info.unionId = extInfo.openId;
                            info.sex = extInfo.sex;
                            if (listener != null)
                                listener.onComplete(info);
                        }

                        @Override
                        public void onError(String s) {
                            ToastUtils.showSafeToast(BaseApp.getContext(), s);
                        }
                    });
                }
            }

            @Override
            public void onError(PlatformType platformType, String s) {
                // Error messages containing errcode=-6 are dropped without a toast; every other
                // authorization error is shown.
                if (!s.contains("errcode=-6")) {
                    ToastUtils.showSafeToast(BaseApp.getContext(), s);
                }
            }

            @Override
            public void onCancel(PlatformType platformType) {
                ToastUtils.showSafeToast(BaseApp.getContext(), "取消授权");
            }

            @Override
            public void onRefused(PlatformType platformType) {
                ToastUtils.showSafeToast(BaseApp.getContext(), "拒绝授权");
            }
        });
    }

    /**
     * Unlike otherLogin, there is no null check on activity and no profile lookup. For WeChat the
     * raw code goes straight to onAuth, while a completed QQ authorization reaches no callback.
     */
    public static void bindForCash(final int logType, final Activity activity, final OnAuthCertification authCertification) {
        final LoginXShare loginXShare = LoginXShare.getInstance(BaseApp.getContext());
        loginXShare.doOauthVerify(activity, logType == 2 ? PlatformType.WEIXIN : PlatformType.QQ, new AuthListener() {
            @Override
            public void onComplete(PlatformType platformType, Map<String, String> map) {
                if (logType == 2) {
                    String wxcode = map.get("code");
                    if (authCertification != null) {
                        authCertification.onAuth(wxcode);
                    }
                }
            }

            @Override
            public void onError(PlatformType platformType, String s) {
                // All errors are toasted here, including messages with errcode=-6 that otherLogin
                // hides.
                ToastUtils.showSafeToast(BaseApp.getContext(), s);
            }

            @Override
            public void onCancel(PlatformType platformType) {
                ToastUtils.showSafeToast(BaseApp.getContext(), "取消授权");
            }

            @Override
            public void onRefused(PlatformType platformType) {
                ToastUtils.showSafeToast(BaseApp.getContext(), "拒绝授权");
            }
        });
    }


    public interface OnAuthCertification {
        void onAuth(String wxcode);
    }


}
