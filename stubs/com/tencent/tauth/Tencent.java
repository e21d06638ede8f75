/*
 * Stand-in for the QQ open SDK's entry class (com.tencent.tauth), which no registry serves.
 * QQ sign-in is an outside sign-in service; this stand-in never signs anyone in: login reports an
 * error to its listener, and there is no open id or token. There is no QQ client either: a share
 * reports that QQ is not installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /**
     * Error code reported when the QQ client cannot be reached.
     */
    public static final int ERROR_UNAVAILABLE = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ sign-in is not available", null));
        }
        return ERROR_UNAVAILABLE;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ is not installed", null));
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public String getOpenId() {
        return null;
    }

    public QQToken getQQToken() {
        return new QQToken(appId);
    }

    public void logout(Context context) {
    }
}
