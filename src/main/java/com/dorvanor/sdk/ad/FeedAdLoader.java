/*
 * Requests a batch of native feed ads from the com.qq.e ad SDK and serves as the SDK's listener
 * for that batch. loadAd initializes the SDK, sets up a NativeUnifiedAD with this object as
 * listener, and asks for feedAd.getAdCount() ads. onADLoaded wraps each returned ad in a
 * FeedAdItem that points back here. The notify methods let those items pass clicks, exposures and
 * errors to the same BDAdvanceFeedAd. Every failure path ends in feedAd.notifyAdFailed.
 */
package com.dorvanor.sdk.ad;

import android.app.Activity;

import com.dorvanor.sdk.BDAdvanceFeedAd;
import com.dorvanor.sdk.BDAdvanceFeedItem;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoader implements NativeADUnifiedListener {

    public Activity activity;
    public BDAdvanceFeedAd feedAd;
    public com.dorvanor.sdk.config.AdConfig adInfo;
    public NativeUnifiedAD unifiedAd;

    public FeedAdLoader(Activity activity, BDAdvanceFeedAd feedAd, com.dorvanor.sdk.config.AdConfig adInfo) {
        this.activity = activity;
        this.feedAd = feedAd;
        this.adInfo = adInfo;
    }

    public void loadAd() {
        try {
            GdtInitializer.init(activity, adInfo.sdkAppId);

            unifiedAd = new NativeUnifiedAD(activity, adInfo.sdkPositionId, this);
            // Passes 15 as the maximum video duration and selects the SDK's NOConfirm download
            // policy before requesting.
            unifiedAd.setMaxVideoDuration(15);

            unifiedAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            feedAd.getReportUtils().report(activity,3, 2, feedAd.adSlotId, 1100);
            unifiedAd.loadData(feedAd.getAdCount());
        } catch (Throwable e) {
            feedAd.getReportUtils().report(activity,4, 2, feedAd.adSlotId, 1107);
            feedAd.notifyAdFailed();
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> nativeADData) {
        // A null or empty batch counts as failure with its own code 1108, so notifyAdLoaded never
        // receives an empty list.
        if (nativeADData == null || nativeADData.isEmpty()) {
            feedAd.getReportUtils().report(activity,4, 2, feedAd.adSlotId, 1108);
            feedAd.notifyAdFailed();
            return;
        }

        feedAd.getReportUtils().report(activity,4, 2, feedAd.adSlotId, 1101);
        List<BDAdvanceFeedItem> nativeAdLoaderList = new ArrayList<>();

        for (NativeUnifiedADData nativeAdLoader : nativeADData) {

            // Each item keeps this loader so that its events reach feedAd through the notify
            // methods below.
            nativeAdLoaderList.add(new FeedAdItem(nativeAdLoader, this));
        }

        feedAd.notifyAdLoaded(nativeAdLoaderList);
    }

    @Override
    public void onNoAD(AdError adError) {
        com.dorvanor.sdk.device.SdkLog.log(adError.getErrorCode() + adError.getErrorMsg());
        feedAd.getReportUtils().reportError(activity,4, 2, feedAd.adSlotId, 1102, adError.getErrorCode());
        feedAd.notifyAdFailed();
    }

    public void notifyClicked() {
        feedAd.notifyAdClicked();
    }

    public void notifyFailed() {
        feedAd.notifyAdFailed();
    }

    public void notifyExposed() {
        feedAd.notifyAdShow();
    }

    /**
     * FeedAdItem calls this on status changes; the body is empty.
     */
    public void onDetached() {
    }

}
