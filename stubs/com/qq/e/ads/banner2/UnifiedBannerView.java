/* Stand-in for the GDT ad network SDK (com.qq.e), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Ignored here; GDT uses it as the banner's auto-refresh interval in seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdError.post(() -> listener.onNoAD(AdError.NO_AD));
    }

    public void destroy() {
    }
}
