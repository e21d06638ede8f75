/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.IRewardAd;

import java.util.List;
import java.util.Map;

public interface RewardAdListener {
    void onAdsLoaded(Map<String, List<IRewardAd>> ads);

    void onAdFailed(int errorCode);
}
