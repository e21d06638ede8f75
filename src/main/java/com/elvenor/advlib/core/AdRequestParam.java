package com.elvenor.advlib.core;

import android.os.Bundle;
import android.view.ViewGroup;

public class AdRequestParam {
    private String adslotID;
    private String gdtAppID;
    private int adType;
    private int expectedPicWidth;
    private int expectedPicHeight;
    private Bundle extraBundle;
    private int adCount = 1;
    private ViewGroup adViewContainer;
    private ADLoadListener adLoadListener;
    private ADRewardVideoListener adRewardVideoListener;

    public String getAdslotID() {
        return adslotID;
    }

    public String getGdtAppID() {
        return gdtAppID;
    }

    public int getAdType() {
        return adType;
    }

    public int getExpectedPicWidth() {
        return expectedPicWidth;
    }

    public int getExpectedPicHeight() {
        return expectedPicHeight;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public int getAdCount() {
        return adCount;
    }

    public ViewGroup getAdViewContainer() {
        return adViewContainer;
    }

    public ADLoadListener getAdLoadListener() {
        return adLoadListener;
    }

    public ADRewardVideoListener getAdRewardVideoListener() {
        return adRewardVideoListener;
    }

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String errMsg);
    }

    public interface ADRewardVideoListener {
        void onAdShow(Bundle data);

        void onAdClick(Bundle data);

        void onVideoError(Bundle data);

        void onReward(Bundle data);

        void onSkippedVideo(Bundle data);

        void onVideoComplete(Bundle data);

        void onAdClose(Bundle data);
    }

    public static class Builder {
        private final AdRequestParam param = new AdRequestParam();

        public Builder adslotID(String adslotID) {
            param.adslotID = adslotID;
            return this;
        }

        public Builder gdtAppID(String gdtAppID) {
            param.gdtAppID = gdtAppID;
            return this;
        }

        public Builder adType(int adType) {
            param.adType = adType;
            return this;
        }

        public Builder bannerSize(int width, int height) {
            param.expectedPicWidth = width;
            param.expectedPicHeight = height;
            return this;
        }

        public Builder extraBundle(Bundle extraBundle) {
            param.extraBundle = extraBundle;
            return this;
        }

        public Builder adCount(int adCount) {
            param.adCount = adCount;
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            param.adLoadListener = listener;
            return this;
        }

        public Builder adRewardVideoListener(ADRewardVideoListener listener) {
            param.adRewardVideoListener = listener;
            return this;
        }

        public AdRequestParam build() {
            return param;
        }
    }
}
