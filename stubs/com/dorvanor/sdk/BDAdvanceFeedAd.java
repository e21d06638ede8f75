/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk;

import com.dorvanor.sdk.device.ReportUtils;
import com.dorvanor.sdk.device.SdkLog;

import java.util.List;

/** A feed ad slot: how many ads to ask for and its reporter, read by the network's feed loader, which hands each outcome back through the notify methods. */
public class BDAdvanceFeedAd {
    public String adSlotId;
    private ReportUtils reportUtils;

    public BDAdvanceFeedAd(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public synchronized ReportUtils getReportUtils() {
        if (reportUtils == null) {
            reportUtils = ReportUtils.create();
        }
        return reportUtils;
    }

    public int getAdCount() {
        return 1;
    }

    public void notifyAdLoaded(List<BDAdvanceFeedItem> items) {
        SdkLog.log("feed " + adSlotId + ": " + items.size() + " ads");
    }

    public void notifyAdFailed() {
        SdkLog.log("feed " + adSlotId + ": no ad");
    }

    public void notifyAdShow() {
        SdkLog.log("feed " + adSlotId + ": shown");
    }

    public void notifyAdClicked() {
        SdkLog.log("feed " + adSlotId + ": clicked");
    }
}
