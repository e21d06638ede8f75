/*
 * Base type for per-platform handlers. Every method has a no-op default, so a subclass overrides
 * only what its platform supports, and calls for anything else quietly do nothing. LoginXShare
 * always calls onCreate before authorize, share or launchMiniProgram.
 */
package com.jk.lgxs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jk.lgxs.listener.AuthListener;
import com.jk.lgxs.listener.ShareListener;
import com.jk.lgxs.listener.WXLaunchCallback;
import com.jk.lgxs.share.IShareMedia;

public abstract class SSOHandler {

    /**
     * 是否安装了客户端
     *
     * @return boolean
     */
    public boolean isInstall() {
        // Defaults to true; a subclass may override it.
        return true;
    }

    public void onCreate(Context context, PlatformConfig.Platform setConfig) {
    }

    public void authorize(Activity activity, AuthListener listener) {
    }

    public void share(Activity activity, final IShareMedia shareMedia, final ShareListener callback) {}

    public void launchMiniProgram(Activity activity, String userName, String path, WXLaunchCallback callback) {}

    /**
     * activity 返回结果
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}


}
