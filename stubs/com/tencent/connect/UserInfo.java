/*
 * Stand-in for the QQ open SDK's profile request (com.tencent.connect), which no registry serves.
 * With no one signed in there is no profile: the listener gets an error.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(Tencent.ERROR_UNAVAILABLE, "QQ sign-in is not available", null));
        }
    }
}
