/*
 * Loads ads for one AdSlot from the Huawei SDK, and feed and splash requests reuse the native
 * path. Each load creates a loader bound to the slot's DSP slot id, installs a listener and then
 * starts the request. The ads returned for that slot id are filtered to those reporting isValid
 * and passed to AdLoadListener.onAdLoad. A null or empty result map is turned into error code 0
 * through the same onAdFailed path the SDK uses for failures.
 */
package com.elvenor.advlib.hwovsdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.IRewardAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.elvenor.advlib.core.AdSlot;
import com.elvenor.advlib.core.IHuaWeiAdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuaWeiOVAdRequest implements IHuaWeiAdRequest {
    @Override
    public void loadFeedAd(Context mContext, final AdSlot adSlot, @NonNull final AdLoadListener adLoadListener) {
        loadNativeAd(mContext,adSlot,adLoadListener);
    }

    @Override
    public void loadNativeAd(Context mContext, final AdSlot adSlot, @NonNull final AdLoadListener adLoadListener) {
        // The loader is created for a single slot id, which is why the result map is later read
        // with that same id.
        INativeAdLoader nativeAdLoader = new NativeAdLoader(mContext, new String[]{adSlot.getDspSlotid()});
        nativeAdLoader.enableDirectReturnVideoAd(true);
        nativeAdLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> adMap) {
                if (adMap != null && adMap.size() > 0) {
                    List<INativeAd> list = new ArrayList<>();
                    List<INativeAd> ads = adMap.get(adSlot.getDspSlotid());
                    for (INativeAd ad : ads) {
                        // Only ads reporting isValid are kept. The filtered list can be empty and
                        // is still delivered through onAdLoad rather than as an error.
                        if (ad.isValid()) {
                            list.add(ad);
                        }
                    }
                    if (adLoadListener != null) {
                        adLoadListener.onAdLoad(list, "HuaWeiOVAdRequest-loadNativeAd");
                    }
                    return;
                }
                // Calls this listener's own onAdFailed so that an empty result reaches the caller
                // as error "0" with the same message format as SDK failures.
                onAdFailed(0);
            }

            @Override
            public void onAdFailed(int errorCode) {
                String errorMsg = "HuaWeiOVAdRequest-" + "ErrorCode:" + errorCode;
                if (adLoadListener != null) {
                    adLoadListener.onError(String.valueOf(errorCode), errorMsg);
                }
            }
        });

        // Results arrive only through the listener installed above.
        nativeAdLoader.loadAds(4, false);
    }

    @Override
    public void loadSplashAd(Context mContext,AdSlot adSlot,@NonNull AdLoadListener adLoadListener) {
        loadNativeAd(mContext,adSlot,adLoadListener);
    }

    @Override
    public void loadRewardVideoAd(Context mContext, final AdSlot adSlot, @NonNull final AdLoadListener adLoadListener) {
        // The slot id is read once into a final local, so the callback looks up exactly the key
        // the loader was created with.
        final String dspSlotid = adSlot.getDspSlotid();
        IRewardAdLoader rewardVideoAd = new RewardAdLoader(mContext, new String[]{dspSlotid});
        rewardVideoAd.setListener(new RewardAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> adMap) {
                if (adMap != null && adMap.size() > 0) {
                    List<IRewardAd> list = new ArrayList<IRewardAd>();

                    List<IRewardAd> ads = adMap.get(dspSlotid);
                    for (IRewardAd ad : ads) {
                        // Same filtering as the native path, so an empty list is still a
                        // successful load.
                        if (ad.isValid()) {
                            list.add(ad);
                        }
                    }
                    if (adLoadListener != null) {
                        adLoadListener.onAdLoad(list, "HuaWeiOVAdRequest-loadRewardVideoAd");
                    }
                    return;
                }
                // An empty or null map becomes error code 0, as in loadNativeAd.
                onAdFailed(0);
            }

            @Override
            public void onAdFailed(int errorCode) {
                String errorMsg = "HuaWeiOVAdRequest-" + "ErrorCode:" + errorCode;
                if (adLoadListener != null) {
                    adLoadListener.onError(String.valueOf(errorCode), errorMsg);
                }
            }
        });

        rewardVideoAd.loadAds(4, false);
    }

    @Override
    public String getSDKVersion() {
        // Returns null, so callers get no version string from this request class.
        return null;
    }
}
