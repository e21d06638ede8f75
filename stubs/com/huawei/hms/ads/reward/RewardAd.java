/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.nativead.NativeAdLoader;

public class RewardAd {
    public RewardAd(Context context, String slotId) {
    }

    public void loadAd(AdParam param, final RewardAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewardAdFailedToLoad(NativeAdLoader.NO_AD));
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing and never calls the status listener; the library's show plays the loaded ad
     * and reports through that listener.
     */
    public void show(Activity activity, RewardAdStatusListener listener) {
    }
}
