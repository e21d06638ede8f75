package com.qualavel.jm.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/**
 * 快手广告 SDK 管理类，只初始化一次
 */
public class KsAdManager {

    private static volatile KsAdManager instance;
    private boolean isInit;

    private KsAdManager() {
    }

    public static KsAdManager getInstance() {
        if (instance == null) {
            synchronized (KsAdManager.class) {
                if (instance == null) {
                    instance = new KsAdManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context, SdkConfig config) {
        if (!isInit) {
            isInit = KsAdSDK.init(context.getApplicationContext(), config);
        }
    }
}
