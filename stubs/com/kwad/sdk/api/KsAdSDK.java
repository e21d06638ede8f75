/* Stand-in for the Kuaishou ad network SDK (com.kwad.sdk.api), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class KsAdSDK {
    /** Error code and message of every load: the network has no ad. */
    public static final int NO_AD = 40003;
    public static final String NO_AD_MSG = "no ad";

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager() {
        @Override
        public void loadDrawAd(KsScene scene, DrawAdListener listener) {
            post(() -> listener.onError(NO_AD, NO_AD_MSG));
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            post(() -> listener.onError(NO_AD, NO_AD_MSG));
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            post(() -> listener.onError(NO_AD, NO_AD_MSG));
        }
    };

    private KsAdSDK() {
    }

    /**
     * Context and config are ignored and this always returns true, unlike the library, whose init
     * sets the SDK up from the given config.
     */
    public static boolean init(Context context, SdkConfig config) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    /** Callbacks arrive later on the main thread, as the network's would. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
