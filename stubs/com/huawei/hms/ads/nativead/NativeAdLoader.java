/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {
    /** Error code of every load: the network has no ad. */
    public static final int NO_AD = 3;
    private final AdListener listener;

    NativeAdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(NO_AD));
        }
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String slotId) {
        }

        /**
         * The loaded listener is dropped, so onNativeAdLoaded never runs here; the library keeps
         * it and passes each loaded ad to it.
         */
        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(listener);
        }
    }
}
