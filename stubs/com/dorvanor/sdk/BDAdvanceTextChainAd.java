/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk;

import android.view.View;

import com.dorvanor.sdk.device.ReportUtils;
import com.dorvanor.sdk.device.SdkLog;

/** A text-chain ad slot: its size and reporter, read by the text-chain loader, which hands each outcome back through the notify methods. */
public class BDAdvanceTextChainAd {
    public String adSlotId;
    private ReportUtils reportUtils;

    public BDAdvanceTextChainAd(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public synchronized ReportUtils getReportUtils() {
        if (reportUtils == null) {
            reportUtils = ReportUtils.create();
        }
        return reportUtils;
    }

    public int getAdSize() {
        return 0;
    }

    public void registerAppNativeOnClickListener() {
    }

    public void notifyAdFailed() {
        SdkLog.log("text chain " + adSlotId + ": no ad");
    }

    public void notifyAdShow() {
        SdkLog.log("text chain " + adSlotId + ": shown");
    }

    public void notifyAdClicked() {
        SdkLog.log("text chain " + adSlotId + ": clicked");
    }

    public void notifyViewClick(View view) {
    }

    public void notifyActivityClosed() {
    }

    public void notifyAdDismiss() {
        SdkLog.log("text chain " + adSlotId + ": dismissed");
    }
}
