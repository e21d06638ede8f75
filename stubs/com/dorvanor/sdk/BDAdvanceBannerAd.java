/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk;

import com.dorvanor.sdk.device.ReportUtils;
import com.dorvanor.sdk.device.SdkLog;

/** A banner ad slot: its size and reporter, read by the network's banner loader, which hands each outcome back through the notify methods. */
public class BDAdvanceBannerAd {
    public String adSlotId;
    private ReportUtils reportUtils;

    public BDAdvanceBannerAd(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public synchronized ReportUtils getReportUtils() {
        if (reportUtils == null) {
            reportUtils = ReportUtils.create();
        }
        return reportUtils;
    }

    public int getAdWidth() {
        return 0;
    }

    public int getAdHeight() {
        return 0;
    }

    public int getDefaultAdHeight() {
        return -2;
    }

    public void notifyAdFailed() {
        SdkLog.log("banner " + adSlotId + ": no ad");
    }

    public void notifyAdShow() {
        SdkLog.log("banner " + adSlotId + ": shown");
    }

    public void notifyAdClicked() {
        SdkLog.log("banner " + adSlotId + ": clicked");
    }
}
