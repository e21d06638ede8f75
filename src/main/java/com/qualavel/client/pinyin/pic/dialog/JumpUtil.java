/*
 * Sends the user away from the keyboard in one of two ways. One launches a mini program by app id
 * and optional path through LoginXShare for the WEIXIN platform, discarding the result callback
 * and any exception. The other starts OnePiexlActivity with the package name as an extra.
 */
package com.qualavel.client.pinyin.pic.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jk.lgxs.LoginXShare;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseApp;

public final class JumpUtil {


    public static void jump2MiniProgram(String appId) {
        // Delegates with an empty path.
        jump2MiniProgram(appId,"");
    }
    public static void jump2MiniProgram(String appId,String path) {
        try {
            LoginXShare.getInstance(BaseApp.getContext()).doWXLaunchMiniProgram(null, PlatformType.WEIXIN, appId, path, shareResult -> {
            });
        } catch (Exception e) {
        }
    }

    public static void jump2App(Context context, String packageName) {
        // A null or empty package name returns before any intent is built.
        if (TextUtils.isEmpty(packageName)){
            return;
        }
        Intent intent = new Intent(context, OnePiexlActivity.class);
        intent.putExtra("packageName", packageName);
        // Starting an activity from a non-Activity context, such as the input method service,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
