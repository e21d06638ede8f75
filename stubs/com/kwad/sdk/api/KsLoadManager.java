/* Stand-in for the Kuaishou ad network SDK (com.kwad.sdk.api), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.kwad.sdk.api;

import java.util.List;

public interface KsLoadManager {
    void loadDrawAd(KsScene scene, DrawAdListener listener);

    void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener);

    void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener);

    interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> list);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }
}
