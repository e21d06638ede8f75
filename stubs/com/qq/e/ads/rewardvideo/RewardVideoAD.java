/* Stand-in for the GDT ad network SDK (com.qq.e), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdError.post(() -> listener.onError(AdError.NO_AD));
    }

    public boolean hasShown() {
        return false;
    }

    /**
     * Always 0 here; GDT gives the time at which the loaded ad expires.
     */
    public long getExpireTimestamp() {
        return 0;
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void showAD() {
    }
}
