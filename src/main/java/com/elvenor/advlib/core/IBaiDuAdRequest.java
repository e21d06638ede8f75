/*
 * Declares an ad-request contract made of an SDK version query and six loaders. Each loader takes
 * an AdSlot and reports results through a callback interface for its ad type. Feed and native ads
 * share one load listener, while splash, reward-video, smart-video and interstitial ads each have
 * their own. Loaded ads are passed as untyped Objects, so callers must cast them.
 */
package com.elvenor.advlib.core;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * Each loader reports only through its listener, which must be non-null.
 */
public interface IBaiDuAdRequest {
    String getSDKVersion();

    /**
     * Feed results use the same AdLoadListener type as native ads, so one listener implementation
     * can serve both loaders.
     */
    void loadFeedAd(Context context, AdSlot adSlot, @NonNull AdLoadListener adLoadListener);

    void loadInteractionAd(Context context, AdSlot adSlot, @NonNull AdExpressInterstitialListener adListener);

    /**
     * This is the only loader that takes no Context.
     */
    void loadNativeAd(AdSlot adSlot, @NonNull AdLoadListener adLoadListener);

    void loadRewardVideoAd(Context context, AdSlot adSlot, @NonNull RdVideoAdListener rdVideoAdListener);

    void loadSmartVideo(Context context, AdSlot adSlot, @NonNull SmartVAdListener smartVAdListener);

    void loadSplashAd(Context context, AdSlot adSlot, @NonNull SphAdListener sphAdListener);

    public interface SphAdListener {
        @MainThread
        void onError(String code, String message);

        @MainThread
        void onSphClick();

        @MainThread
        void onSphDismissed();

        @MainThread
        void onSphExposure();

        /**
         * Unlike the other load callbacks, this one also passes the ViewGroup the splash is tied
         * to.
         */
        @MainThread
        void onSphLoad(Object ad, ViewGroup container);

        void onTimeout();
    }

    public interface RdVideoAdListener {
        @MainThread
        void onAdClick();

        @MainThread
        void onAdClose();

        @MainThread
        void onAdPlayCompletion();

        @MainThread
        void onAdShow();

        @MainThread
        void onAdSkip();

        @MainThread
        void onAdVerify();

        /**
         * Error codes are int here but String in the splash, smart-video and load listeners.
         */
        @MainThread
        void onError(int code, String message);

        @MainThread
        void onRdVideoAdLoad(Object ad);

        @MainThread
        void onRdVideoCached();
    }

    public interface SmartVAdListener {
        @MainThread
        void onError(String code, String message);

        @MainThread
        void onSmartVClick();

        @MainThread
        void onSmartVExposure();

        @MainThread
        void onSmartVLoad(Object ad);
    }

    public interface AdLoadListener {
        @MainThread
        void onAdLoad(Object ad);

        @MainThread
        void onError(String code, String message);
    }

    public interface AdExpressInterstitialListener {
        void onADExposed();

        void onADExposureFailed();

        void onADLoaded();

        void onAdClick();

        void onAdClose();

        void onAdFailed(int code, String message);
    }
}
