package com.jk.lgxs.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jk.lgxs.PlatformConfig;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.SSOHandler;
import com.jk.lgxs.listener.AuthListener;
import com.jk.lgxs.listener.ShareListener;
import com.jk.lgxs.share.IShareMedia;
import com.jk.lgxs.utils.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录。授权结果经 Tencent 回调；登录页面返回时由 onActivityResult 交给 Tencent 处理。
 */
public class QQHandler extends SSOHandler {
    private Tencent mTencent;
    private PlatformConfig.Platform mConfig;
    private IUiListener mLoginListener;

    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
        mConfig = config;
        if (mTencent == null && config != null) {
            mTencent = Tencent.createInstance(config.getAppId(), context.getApplicationContext());
        }
    }

    public Tencent getTencent() {
        return mTencent;
    }

    private PlatformType platform() {
        return mConfig != null ? mConfig.getName() : PlatformType.QQ;
    }

    @Override
    public void authorize(Activity activity, final AuthListener listener) {
        final PlatformType platform = platform();
        if (mTencent == null) {
            if (listener != null) {
                listener.onError(platform, "QQ 未配置");
            }
            return;
        }
        mLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (listener == null) {
                    return;
                }
                if (response instanceof JSONObject) {
                    listener.onComplete(platform, Util.jsonToMap((JSONObject) response));
                } else {
                    listener.onError(platform, "onComplete response=null");
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    listener.onError(platform, "errcode=" + uiError.errorCode + " errmsg=" + uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel(platform);
                }
            }
        };
        mTencent.login(activity, "all", mLoginListener);
    }

    /**
     * 不支持分享到 QQ
     */
    @Override
    public void share(Activity activity, IShareMedia shareMedia, ShareListener callback) {
        if (callback != null) {
            callback.onError(platform(), "暂不支持分享至QQ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLoginListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
        }
    }
}
