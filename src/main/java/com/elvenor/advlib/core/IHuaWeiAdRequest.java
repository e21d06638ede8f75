/*
 * Declares an ad request entry point that loads feed, native, reward video or splash ads. Each
 * load method takes a Context, an AdSlot and a required AdLoadListener. That listener receives
 * either onAdLoad, with the ad object and a type string, or onError. The nested listener
 * interfaces describe callbacks for individual formats, and nearly all of those callbacks are
 * marked @MainThread.
 */
package com.elvenor.advlib.core;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface IHuaWeiAdRequest {
    String getSDKVersion();

    /**
     * All four load methods share one signature, so the format is chosen by which method is
     * called, and onAdLoad also passes the type back as a String.
     */
    void loadFeedAd(Context context, AdSlot adSlot, @NonNull AdLoadListener adLoadListener);

    void loadNativeAd(Context context, AdSlot adSlot, @NonNull AdLoadListener adLoadListener);

    void loadRewardVideoAd(Context context, AdSlot adSlot, @NonNull AdLoadListener adLoadListener);

    void loadSplashAd(Context context, AdSlot adSlot, @NonNull AdLoadListener adLoadListener);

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

    public interface SphAdListener {
        @MainThread
        void onError(String code, String message);

        @MainThread
        void onSphClick();

        @MainThread
        void onSphDismissed();

        @MainThread
        void onSphExposure();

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
         * The error code here is an int, while the other listeners in this interface pass the code
         * as a String.
         */
        @MainThread
        void onError(int code, String message);

        @MainThread
        void onRdVideoAdLoad(Object ad);

        @MainThread
        void onRdVideoCached(Object ad);
    }

    public interface AdLoadListener {
        @MainThread
        void onAdLoad(Object ad, String adType);

        @MainThread
        void onError(String code, String message);
    }
}
