/*
 * Loads one banner through the com.qq.e ad SDK into a container supplied by the caller, and passes
 * the outcome to a BDAdvanceBannerAd. loadBanner initializes the SDK and builds a
 * UnifiedBannerView whose listener turns SDK callbacks into reports and notify calls. It then
 * replaces the container's children with that view, reports, and starts the load. Both failure
 * paths end in notifyAdFailed: the SDK's onNoAD and any Throwable thrown during setup.
 */
package com.dorvanor.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorvanor.sdk.BDAdvanceBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class BannerAdLoader {

    public Activity activity;
    public com.dorvanor.sdk.config.AdConfig adInfo;
    public BDAdvanceBannerAd bannerAd;
    public ViewGroup container;
    public UnifiedBannerView bannerView;


    public BannerAdLoader(Activity activity, com.dorvanor.sdk.config.AdConfig adInfo, BDAdvanceBannerAd bannerAd, ViewGroup container) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.bannerAd = bannerAd;
        this.container = container;
    }

    public void loadBanner() {
        try {
            GdtInitializer.init(activity, adInfo.sdkAppId);
            bannerView = new UnifiedBannerView(activity, adInfo.sdkPositionId, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    com.dorvanor.sdk.device.SdkLog.log(adError.getErrorCode() + adError.getErrorMsg());
                    // reportError also passes the SDK's own error code, so the cause of a no-fill
                    // is recorded next to 1102.
                    bannerAd.getReportUtils().reportError(activity,4, 2, bannerAd.adSlotId, 1102, adError.getErrorCode());
                    bannerAd.notifyAdFailed();
                }

                @Override
                public void onADReceive() {
                    // Receiving the ad only reports. The caller hears nothing until exposure, so
                    // notifyAdShow is the first success signal it gets.
                    bannerAd.getReportUtils().report(activity,4, 2, bannerAd.adSlotId, 1101);
                }

                @Override
                public void onADExposure() {
                    bannerAd.getReportUtils().report(activity,5, 2, bannerAd.adSlotId, 1103);
                    bannerAd.notifyAdShow();
                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onADClicked() {
                    bannerAd.getReportUtils().report(activity,6, 2, bannerAd.adSlotId, 1104);
                    bannerAd.notifyAdClicked();
                }

                @Override
                public void onADLeftApplication() {

                }

                public void onExtraEvent() {

                }

                public void onExtraNotice() {

                }

            });

            bannerView.setRefresh(0);
            // Clearing the container first leaves this banner as its only child and drops any view
            // from an earlier load.
            container.removeAllViews();
            // Size comes from the helpers below. For example, width 0 with height 150 gives
            // MATCH_PARENT by 150.
            container.addView(bannerView, new ViewGroup.LayoutParams(getBannerWidth(), getBannerHeight()));
            // Reported before loadAD, so this entry comes before any report made by a listener
            // callback.
            bannerAd.getReportUtils().report(activity,3, 2, bannerAd.adSlotId, 1100);
            bannerView.loadAD();
        } catch (Throwable e) {
            com.dorvanor.sdk.util.DebugLog.printError(e);
            bannerAd.getReportUtils().report(activity,4, 2, bannerAd.adSlotId, 1107);
            bannerAd.notifyAdFailed();
        }
    }

    /**
     * A non-positive width becomes LayoutParams.MATCH_PARENT. For example, width 0 fills the
     * parent.
     */
    private int getBannerWidth() {
        int width = bannerAd.getAdWidth();
        return width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * A non-positive height falls back to the ad's default height rather than MATCH_PARENT. For
     * example, getAdHeight() of -1 yields getDefaultAdHeight().
     */
    private int getBannerHeight() {
        int height = bannerAd.getAdHeight();
        return height > 0 ? height : bannerAd.getDefaultAdHeight();
    }

    /**
     * Does nothing when loadBanner never assigned bannerView, for example when the
     * UnifiedBannerView constructor threw.
     */
    public void destroyBanner() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

}
