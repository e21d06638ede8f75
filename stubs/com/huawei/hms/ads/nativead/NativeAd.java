/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.Image;

import java.util.List;
import java.util.Map;

public interface NativeAd {
    Map<String, String> getExt();

    String getTitle();

    String getDescription();

    List<Image> getImages();

    Image getIcon();

    int getCreativeType();

    interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
