/*
 * Requests a tab ad for one slot id through AdSdk's AdManager and hands the result to a
 * BDAdvanceTabAd, wrapped in a TabAdItem. A single ReportUtils, created on first use, records the
 * request and the outcome. reportExposure uses the same reporter to record exposure and click
 * together. tabAd may be null; the load still runs and reports, but no one is notified.
 */
package com.dorvanor.sdk.loader;

import android.app.Activity;

import com.dorvanor.sdk.BDAdvanceTabAd;

public class TabAdLoader {

    public Activity activity;
    public BDAdvanceTabAd tabAd;

    public String slotId;

    public com.dorvanor.sdk.device.ReportUtils reporter;

    public TabAdLoader(Activity activity, BDAdvanceTabAd tabAd, String slotId) {
        this.activity = activity;
        this.tabAd = tabAd;
        this.slotId = slotId;
    }

    /**
     * Synchronized so that concurrent first calls share one instance instead of each creating its
     * own.
     */
    public synchronized com.dorvanor.sdk.device.ReportUtils getReporter() {
        if (reporter == null) {
            reporter = com.dorvanor.sdk.device.ReportUtils.create();
        }
        return reporter;
    }

    public void loadAd() {
        // prepare runs on the reporter before any report from this load.
        getReporter().prepare();

        try {
            com.dorvanor.sdk.core.AdManager wmManager = com.dorvanor.sdk.core.AdSdk.getAdManager();
            com.dorvanor.sdk.core.AdSlot wmAdRequest = new com.dorvanor.sdk.core.AdSlot.Builder()
                .setSlotId(slotId)
                .build();

            com.dorvanor.sdk.core.AdNative adLoader = wmManager.createAdNative(activity);
            getReporter().report(activity, 3, 3, slotId, 1100);
            adLoader.loadTabAd(wmAdRequest, new com.dorvanor.sdk.core.AdNative.TabAdListener() {
                @Override
                public void onTabAdLoad(com.dorvanor.sdk.tab.TabAdContract adContract) {

                    getReporter().report(activity, 4, 3, slotId, 1101);
                    if (tabAd != null) {
                        TabAdItem air = new TabAdItem(TabAdLoader.this, adContract);
                        tabAd.notifyAdLoaded(air);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    getReporter().reportError(activity, 4, 3, slotId, 1102, code);

                    if (tabAd != null) {
                        tabAd.notifyAdFailed(msg);
                    }
                }
            });
        } catch (Exception e) {
            getReporter().report(activity, 4, 3, slotId, 1107);

            if (tabAd != null) {
                tabAd.notifyAdFailed("网络异常");
            }
        }
    }

    /**
     * Sends the 5/1103 and 6/1104 reports together in one call. BannerAdLoader sends these same
     * pairs separately, on exposure and on click.
     */
    public void reportExposure() {
        getReporter().report(activity, 5, 3, slotId, 1103);
        getReporter().report(activity, 6, 3, slotId, 1104);
    }
}
