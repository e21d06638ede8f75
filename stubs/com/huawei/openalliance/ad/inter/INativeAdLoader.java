/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

public interface INativeAdLoader {
    void enableDirectReturnVideoAd(boolean enable);

    void setListener(NativeAdListener listener);

    void loadAds(int deviceType, boolean test);
}
