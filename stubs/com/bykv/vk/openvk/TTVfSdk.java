/* Stand-in for the CSJ ad network SDK (com.bykv.vk.openvk), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTVfSdk {
    /** Error code and message of every load: the network has no ad. */
    public static final int NO_AD = 20001;
    public static final String NO_AD_MSG = "no ad";
    private static final TTVfManager MANAGER = new TTVfManager();

    private TTVfSdk() {
    }

    public static void init(Context context, TTVfConfig config) {
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }

    /** Callbacks arrive later on the main thread, as the network's would. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
