/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.ad;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;

/** Starts the GDT network once per app id. */
public class GdtInitializer {
    private static String initAppId;

    public static synchronized void init(Context context, String appId) {
        if (appId != null && !appId.equals(initAppId)) {
            GDTAdSdk.init(context.getApplicationContext(), appId);
            initAppId = appId;
        }
    }
}
