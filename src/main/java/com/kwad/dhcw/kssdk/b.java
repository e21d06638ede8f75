package com.kwad.dhcw.kssdk;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/**
 * 快手广告 SDK 的初始化：每个应用 id 只初始化一次
 */
final class b {
    private static String initAppId;

    private b() {
    }

    static synchronized void a(Context context, String appId) {
        if (appId == null || appId.equals(initAppId)) {
            return;
        }
        if (KsAdSDK.init(context.getApplicationContext(), new SdkConfig.Builder().appId(appId).build())) {
            initAppId = appId;
        }
    }
}
