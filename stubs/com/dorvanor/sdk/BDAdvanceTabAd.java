/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk;

import com.dorvanor.sdk.device.SdkLog;
import com.dorvanor.sdk.loader.TabAdItem;

/** A tab ad slot; the tab loader hands its outcome back through the notify methods. */
public class BDAdvanceTabAd {
    public String adSlotId;

    public BDAdvanceTabAd(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void notifyAdLoaded(TabAdItem item) {
        SdkLog.log("tab " + adSlotId + ": loaded");
    }

    public void notifyAdFailed(String msg) {
        SdkLog.log("tab " + adSlotId + ": " + msg);
    }
}
