package com.jk.lgxs.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jk.lgxs.PlatformConfig;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.SSOHandler;
import com.jk.lgxs.listener.AuthListener;
import com.jk.lgxs.listener.ShareListener;
import com.jk.lgxs.share.IShareMedia;
import com.jk.lgxs.share.ShareEmojiMedia;
import com.jk.lgxs.share.ShareImageMedia;
import com.jk.lgxs.share.ShareWebMedia;
import com.jk.lgxs.utils.Util;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录与分享。结果经 Tencent 回调；QQ 页面返回时由 onActivityResult 交给 Tencent 处理。
 */
public class QQHandler extends SSOHandler {
    private Tencent mTencent;
    private PlatformConfig.Platform mConfig;
    /**
     * 最近一次登录或分享的回调
     */
    private IUiListener mListener;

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
        mListener = new IUiListener() {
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
        mTencent.login(activity, "all", mListener);
    }

    /**
     * 网页以图文分享，图片与表情以本地图片分享
     */
    @Override
    public void share(Activity activity, IShareMedia shareMedia, final ShareListener callback) {
        final PlatformType platform = platform();
        Bundle params = new Bundle();
        if (shareMedia instanceof ShareWebMedia) {
            ShareWebMedia media = (ShareWebMedia) shareMedia;
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, media.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, media.getDescription());
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, media.getWebPageUrl());
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, media.getThumbUrl());
        } else if (shareMedia instanceof ShareImageMedia || shareMedia instanceof ShareEmojiMedia) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, shareMedia instanceof ShareImageMedia
                    ? ((ShareImageMedia) shareMedia).getImagePath() : ((ShareEmojiMedia) shareMedia).getEmojiImgPath());
        } else {
            if (callback != null) {
                callback.onError(platform, "不支持的分享类型");
            }
            return;
        }
        if (mTencent == null) {
            if (callback != null) {
                callback.onError(platform, "QQ 未配置");
            }
            return;
        }
        mListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (callback != null) {
                    callback.onComplete(platform);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (callback != null) {
                    callback.onError(platform, "errcode=" + uiError.errorCode + " errmsg=" + uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel(platform);
                }
            }
        };
        mTencent.shareToQQ(activity, params, mListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }
}
