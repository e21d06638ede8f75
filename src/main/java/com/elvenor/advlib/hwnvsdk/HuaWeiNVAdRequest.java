/*
 * Loads Huawei ads for the library's request interface. Feed and splash requests both go through
 * native loading, and reward-video requests create and load a RewardAd. Each load uses a default
 * AdParam with the slot's DSP slot ID. The SDK callbacks deliver either a one-element list with a
 * source tag or an error code with its message.
 */
package com.elvenor.advlib.hwnvsdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.elvenor.advlib.core.AdSlot;
import com.elvenor.advlib.core.IHuaWeiAdRequest;

import java.util.ArrayList;
import java.util.List;

public class HuaWeiNVAdRequest implements IHuaWeiAdRequest {


    /**
     * load feed ad
     */
    public void loadFeedAd(Context mContext, AdSlot adSlot, @NonNull final AdLoadListener adLoadListener){
        //huawei feed ad = native ad
        loadNativeAd(mContext,adSlot,adLoadListener);
    }

    /**
     * load native ad
     */
    public void loadNativeAd(Context mContext, AdSlot adSlot, @NonNull final AdLoadListener adLoadListener){
        // The DSP slot ID from the AdSlot is the SDK's ad unit ID, so a wrong or empty one
        // surfaces through onAdFailed.
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(mContext,adSlot.getDspSlotid());
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Each loaded native ad is reported in its own single-element list, and a null ad
                // is dropped without any callback.
                if(nativeAd != null && adLoadListener != null) {
                    List<NativeAd> adList = new ArrayList<>();
                    adList.add(nativeAd);
                    adLoadListener.onAdLoad(adList,"HuaWeiNVAdRequest-loadNativeAd");
                }
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                // The error is passed on both as the bare numeric code string and as a tagged
                // message for logging.
                final  String errorMsg = "HuaWeiNVAdRequest-ErrorCode:"+errorCode;
                if(adLoadListener != null) {
                    adLoadListener.onError(String.valueOf(errorCode),errorMsg);
                }
            }
        });

        NativeAdLoader loader = builder.build();
        // The load starts only after both listeners are set on the builder, so no result can
        // arrive unobserved.
        loader.loadAd(new AdParam.Builder().build());
    }

    /**
     * load splash ad
     */
    public void loadSplashAd(Context mContext, AdSlot adSlot, @NonNull final AdLoadListener adLoadListener){
        //huawei splash ad = native ad
        loadNativeAd(mContext,adSlot,adLoadListener);
    }

    public void loadRewardVideoAd(Context mContext, AdSlot adSlot, @NonNull final AdLoadListener adLoadListener){
        // The same RewardAd instance is captured by the listener and returned on success, so the
        // caller receives the object that finished loading and can wrap it for showing.
        final RewardAd rewardAd = new RewardAd(mContext,adSlot.getDspSlotid());
        RewardAdLoadListener listener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                if(adLoadListener != null) {
                    List<RewardAd> adList = new ArrayList<>();
                    adList.add(rewardAd);
                    adLoadListener.onAdLoad(adList,"HuaWeiNVAdRequest-loadRewardVideoAd");
                }
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                final  String errorMsg = "HuaWeiNVAdRequest-ErrorCode:"+errorCode;
                if(adLoadListener != null) {
                    adLoadListener.onError(String.valueOf(errorCode),errorMsg);
                }
            }
        };
        // The load listener is passed with the load call itself, so this RewardAd reports only
        // this request's outcome.
        rewardAd.loadAd(new AdParam.Builder().build(),listener);
    }

    /**
     * Return SDK Version
     *
     * @return SDK Version
     */
    public String getSDKVersion() {
        // No SDK version is reported; callers get null.
        return null;
    }

}
