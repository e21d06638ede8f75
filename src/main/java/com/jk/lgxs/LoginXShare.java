/*
 * Single entry point that routes login, sharing, mini-program launch, user-profile lookup and QQ
 * logout to a per-platform SSOHandler. Handlers are created lazily and cached per PlatformType.
 * Each delegating action first calls onCreate with the current static context and the platform's
 * PlatformConfig entry. Profile lookups finish asynchronously and report through ExtInfoCallback.
 * onActivityResult must be forwarded from the host activity so that cached handlers see their
 * results.
 */
package com.jk.lgxs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jk.lgxs.api.WXApi;
import com.jk.lgxs.listener.AuthListener;
import com.jk.lgxs.listener.ExtInfoCallback;
import com.jk.lgxs.listener.ShareListener;
import com.jk.lgxs.listener.WXLaunchCallback;
import com.jk.lgxs.qq.QQHandler;
import com.jk.lgxs.share.IShareMedia;
import com.jk.lgxs.share.ShareWXMinniProgram;
import com.jk.lgxs.utils.LogUtils;
import com.jk.lgxs.weixin.WXHandler;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginXShare {

    /**
     * Lazy cache of handlers keyed by platform. Only types reached through getSSOHandler appear
     * here, and onActivityResult iterates just these entries.
     */
    private final Map<PlatformType, SSOHandler> mMapSSOHandler = new HashMap<>();

    /**
     * Shared by all callers and overwritten by each getInstance call. Every handler onCreate
     * receives whatever context it holds at that moment.
     */
    private static Context mContext;

    //单例持有者
    static class LoginShareHolder {
        /**
         * Built when LoginShareHolder is first touched, which happens on the first getInstance
         * call. JVM class initialization therefore creates it once.
         */
        private static LoginXShare holder = new LoginXShare();

        private LoginShareHolder() {
        }
    }

    public static LoginXShare getInstance(Context context) {
        mContext = context;
        return LoginShareHolder.holder;
    }

    /**
     * 得到 SSOHandler
     *
     * @param media PlatformType
     */
    public SSOHandler getSSOHandler(PlatformType media) {
        // WEIXIN and WEIXIN_CIRCLE get separate WXHandler instances, and QQ and QZONE get separate
        // QQHandler instances. Any other type has no case, so nothing is stored and null is
        // returned.
        if (mMapSSOHandler.get(media) == null) {
            switch (media) {
                case WEIXIN:
                    mMapSSOHandler.put(media, new WXHandler());
                    break;
                case WEIXIN_CIRCLE:
                    mMapSSOHandler.put(media, new WXHandler());
                    break;
                case QQ:
                    mMapSSOHandler.put(media, new QQHandler());
                    break;
                case QZONE:
                    mMapSSOHandler.put(media, new QQHandler());
                    break;

            }
        }
        return mMapSSOHandler.get(media);
    }

    //----------------------------- 授权登录 --------------------------------

    /**
     * do Oauth Verify
     *
     * @param activity activity
     * @param platform PlatformType
     * @param callback AuthListener
     */
    public void doOauthVerify(Activity activity, PlatformType platform, AuthListener callback) {
        SSOHandler handler = getSSOHandler(platform);
        // onCreate runs on every call, not only when the handler is first built, so the current
        // context and config entry are passed in again each time.
        handler.onCreate(mContext, PlatformConfig.getPlatformConfig(platform));
        handler.authorize(activity, callback);
    }

    //----------------------------- 分享 --------------------------------

    public void doShare(Activity activity, PlatformType platform, IShareMedia shareMedia, ShareListener listener) {
        // Mini-program content is rejected for WEIXIN_CIRCLE before any handler is created. The
        // listener, if given, receives onError and nothing is shared.
        if (platform == PlatformType.WEIXIN_CIRCLE && shareMedia instanceof ShareWXMinniProgram) {
            if (listener != null) {
                listener.onError(platform, "暂不支持分享至朋友圈");
            }
            return;
        }
        SSOHandler handler = getSSOHandler(platform);
        handler.onCreate(mContext, PlatformConfig.getPlatformConfig(platform));
        handler.share(activity, shareMedia, listener);
    }


    //----------------------------- 微信小程序 --------------------------------

    public void doWXLaunchMiniProgram(Activity activity,
                                      PlatformType platform,
                                      String userName,
                                      String path,
                                      WXLaunchCallback launchCallback) {
        SSOHandler handler = getSSOHandler(platform);
        handler.onCreate(mContext, PlatformConfig.getPlatformConfig(platform));
        handler.launchMiniProgram(activity,
                userName,
                path,
                launchCallback);
    }
    //----------------------------- 封装第三方 --------------------------------


    public void getQQUserInfo(final Activity activity, final ExtInfoCallback extInfoCallback) {
        SSOHandler handler = getSSOHandler(PlatformType.QQ);
        if (handler != null && handler instanceof QQHandler) {
            final QQHandler handlerQQ = (QQHandler) handler;
            // If getTencent() returns null, the method returns without calling either callback.
            if (handlerQQ.getTencent() != null) {
                // openId comes from the Tencent object rather than from the profile response, and
                // is captured here so the async callback can put it into ExtInfo.
                final String openId = handlerQQ.getTencent().getOpenId();
                UserInfo userInfo = new UserInfo(activity, handlerQQ.getTencent().getQQToken());
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        if (o != null) {
                            JSONObject userInfoJson = (JSONObject) o;
                            try {
                                LogUtils.e("useInfo json:" + userInfoJson);
                                // getString throws if a key is absent; the catch turns that into
                                // onError carrying the exception message.
                                String nickName = userInfoJson.getString("nickname");//昵称
                                String gender = userInfoJson.getString("gender");//性别
                                String faceImageUrl = userInfoJson.getString("figureurl_qq_2");//头像

                                ExtInfo extInfo = new ExtInfo();
                                extInfo.openId = openId;
                                extInfo.imgUrl = faceImageUrl;
                                // Maps the gender text to an int: "男" gives 0, and any other
                                // value, for example "女", gives 1.
                                extInfo.sex = "男".equals(gender) ? 0 : 1;
                                extInfo.nickName = nickName;
                                if (extInfoCallback != null) {
                                    extInfoCallback.onExtInfo(extInfo);
                                }
                            } catch (Exception e) {
                                if (extInfoCallback != null) {
                                    extInfoCallback.onError(e.getMessage());
                                }
                            }
                            return;
                        }
                        // Reached only when the response is null. The error is logged when logging
                        // is on and is always passed to the callback if one exists.
                        if (LogConfig.isLog) {
                            LogUtils.e("onComplete response=null");
                        }
                        if (extInfoCallback != null) {
                            extInfoCallback.onError("onComplete response=null");
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Joins the UiError code, message and detail into one string, which is
                        // both logged and handed to onError.
                        String error = "errcode=" + uiError.errorCode + " errmsg=" + uiError.errorMessage + " errdetail=" + uiError.errorDetail;
                        LogUtils.e(error);
                        if (extInfoCallback != null) {
                            extInfoCallback.onError(error);
                        }
                    }

                    // Cancellation calls neither callback, so a caller waiting on ExtInfoCallback
                    // gets no answer.
                    @Override
                    public void onCancel() {

                    }
                });

            }
        }
    }

    /**
     * Two-step WeChat flow: the authorization code, app id and app secret are exchanged for an
     * access token, then getWXUserInfo fetches the profile with that token and openid.
     */
    public void getWeiXinUserInfo(PlatformType platform, String code, final ExtInfoCallback extInfoCallback) {
        PlatformConfig.Platform config = PlatformConfig.getPlatformConfig(platform);

        WXApi.getAccessToken(config.getAppId(), config.getAppSecret(), code, new WXApi.Callback() {
            @Override
            public void onComplete(Map<String, String> map) {
                String openid = map.get("openid");
                String accessToken = map.get("access_token");
                String refreshToken = map.get("refresh_token");
                String expiration = map.get("expires_in");
                long expiresIn = Long.parseLong(expiration);
                long expireTime = System.currentTimeMillis() + expiresIn;
                String scope = map.get("scope");
                // Only accessToken and openid go on to the profile request. extInfoCallback is
                // passed through unchanged so that request's outcome reaches the caller.
                getWXUserInfo(accessToken, openid, extInfoCallback);
            }

            @Override
            public void onError(String errorMessage) {
                if (extInfoCallback != null) {
                    extInfoCallback.onError(errorMessage);
                }
            }
        });
    }

    private void getWXUserInfo(String accessToken, String openid, final ExtInfoCallback extInfoCallback) {
        // WXApi.getUserInfo takes openid first and token second, the reverse of this method's own
        // parameter order.
        WXApi.getUserInfo(openid, accessToken, new WXApi.Callback() {
            @Override
            public void onComplete(Map<String, String> map) {
                try {
                    String openid = map.get("openid");
                    String img_headurl = map.get("headimgurl");//头像
                    String unionid = map.get("unionid");
                    // A missing sex entry becomes 0. A present one is parsed, so "2" gives 2, and
                    // a non-numeric value lands in the catch and becomes onError.
                    int sex = map.get("sex") == null ? 0 : Integer.parseInt(map.get("sex"));//性别
                    String nickname = map.get("nickname");
                    ExtInfo extInfo = new ExtInfo();
                    extInfo.openId = openid;
                    extInfo.imgUrl = img_headurl;
                    extInfo.unionId = unionid;
                    extInfo.sex = sex;
                    extInfo.nickName = nickname;
                    LogUtils.e("userInfo :" + extInfo.toString());
                    if (extInfoCallback != null) {
                        extInfoCallback.onExtInfo(extInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (extInfoCallback != null) {
                        extInfoCallback.onError(e.getMessage());
                    }
                }

            }

            @Override
            public void onError(String errorMessage) {
                if (extInfoCallback != null) {
                    extInfoCallback.onError(errorMessage);
                }
            }
        });
    }

    //----------------------------- activity result --------------------------------

    /**
     * activity 返回结果
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to every cached handler, not only the one that started the request.
        // Platforms never resolved through getSSOHandler have no handler and receive nothing.
        Set<Map.Entry<PlatformType, SSOHandler>> set = mMapSSOHandler.entrySet();
        for (Map.Entry<PlatformType, SSOHandler> entry : set) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    //----------------------------- 退出 --------------------------------

    public void onLogOutQQ(Activity activity) {
        // Creates the QQ handler if it is absent. logout runs only when that handler's Tencent
        // object is non-null.
        SSOHandler handler = getSSOHandler(PlatformType.QQ);
        if (handler != null && handler instanceof QQHandler) {
            QQHandler handlerQQ = (QQHandler) handler;
            if (handlerQQ.getTencent() != null) {
                handlerQQ.getTencent().logout(activity);
            }
        }
    }

}
