/*
 * Writes an album id and three display flags to shared preferences, then brings WeChat to the
 * front and asks ActivityStack to finish all its activities. If WeChat has no launch intent, the
 * method returns after the writes.
 */
package com.qualavel.duoduo.square.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import common.support.base.BaseApp;
import common.support.utils.ActivityStack;
import common.support.utils.SPUtils;

public final class JumpUtil {

    public static void openWeChatWithAlbum(Context context, int albumId) {
        // The preferences are written before the install check, so they stay set even when WeChat
        // is missing and the method returns early.
        SPUtils.putInt(BaseApp.getContext(), "key_alubum_id", albumId);
        SPUtils.putBoolean(BaseApp.getContext(), "key_show_album_kind", true);
        SPUtils.put(BaseApp.getContext(),"emotion_scroll_to_local", true);
        SPUtils.put(BaseApp.getContext(),"SHOW_EMPTY_EXPRESSION", true);
        String wechatPKG = "com.tencent.mm";
        PackageManager packageManager = context.getPackageManager();
        Intent lunchIntent = packageManager.getLaunchIntentForPackage(wechatPKG);
        if (lunchIntent == null) {
            return;
        }
        // Only the launcher component is copied into a fresh MAIN/LAUNCHER intent. NEW_TASK lets a
        // non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(lunchIntent.getComponent());
        context.startActivity(intent);
        // Runs right after startActivity returns, closing this app's activities while WeChat comes
        // up.
        ActivityStack.getInstance().finishAll();
    }
}
