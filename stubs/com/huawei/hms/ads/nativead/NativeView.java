/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.views.PPSNativeView;

public class NativeView extends FrameLayout {
    public NativeView(Context context) {
        super(context);
    }

    /**
     * Keeps nothing; the library's view binds the ad to itself for display and for tracking
     * impressions and clicks.
     */
    public void setNativeAd(NativeAd ad) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setOnNativeAdClickListener(PPSNativeView.a listener) {
    }

    public void setOnNativeAdImpressionListener(PPSNativeView.b listener) {
    }
}
