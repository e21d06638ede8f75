/*
 * Registers the app with the heytap PushManager, using an app key and secret read from manifest
 * metadata and an OppoPushCallback that receives the results. Static helpers unregister from the
 * same PushManager singleton and reset the launcher badge through a content-provider call.
 */
package com.brinotia.innotechpush.sdk;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.mcssdk.PushManager;
import com.brinotia.innotechpush.service.OppoPushCallback;
import com.brinotia.innotechpush.utils.CommonUtils;
import com.brinotia.innotechpush.utils.LogUtils;

public class OppoSDK {

    public OppoSDK(Application appContext) {
        String OPPO_APP_KEY = CommonUtils.getMetaDataString(appContext, "OPPO_APP_KEY");
        String OPPO_APP_SECRET = CommonUtils.getMetaDataString(appContext, "OPPO_APP_SECRET");

        // Registration happens as a side effect of construction, so creating an instance is what
        // starts the push channel.
        PushManager.getInstance().register(appContext, OPPO_APP_KEY, OPPO_APP_SECRET, new OppoPushCallback(appContext));
    }


    public static void unRegister(){
        PushManager.getInstance().unRegister();
    }

    /**
     * 设置角标
     */
    public static void setAppBadgeCount(Context context) {
        try {
            Bundle extra = new Bundle();
            // The count is always 0, so every call clears the badge.
            extra.putInt("app_badge_count", 0);
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extra);
        } catch (Exception e) {
            LogUtils.e(context, "Write unread number FAILED!!! e = " + e);
        }
    }


}
