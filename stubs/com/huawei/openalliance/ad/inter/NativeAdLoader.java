/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

public class NativeAdLoader implements INativeAdLoader {
    /** Error code of every load: the network has no ad. */
    public static final int NO_AD = 204;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] slotIds) {
    }

    @Override
    public void enableDirectReturnVideoAd(boolean enable) {
    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAds(int deviceType, boolean test) {
        final NativeAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailed(NO_AD));
        }
    }
}
