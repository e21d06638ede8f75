/*
 * Implements TabAdContract by showing the ad's load URL in a TabWebView. The constructor builds
 * the web view and attaches a ViewMonitor child. On each VISIBLE report, the monitor's callback
 * notifies the listener, fires the ad's exposure and show URLs, and tells the web view it was
 * shown. Navigation, rendering and teardown forward to the web view, and setAdListener passes
 * native clicks from the web view to the listener.
 */
package com.dorvanor.sdk.tab;

import android.app.Activity;
import android.view.View;

import com.dorvanor.sdk.BDAppNativeOnClickListener;
import com.dorvanor.sdk.util.LogPrinter;
import com.dorvanor.sdk.web.ViewMonitor;

public class TabAdView implements TabAdContract{

    public Activity activity;

    public Listener listener;

    public TabWebView tabWebView;

    public com.dorvanor.sdk.model.AdData adData;

    /**
     * adData is set before initView runs, because initView reads its load URL.
     */
    public TabAdView(Activity activity, com.dorvanor.sdk.core.AdSlot wmAdRequest, com.dorvanor.sdk.model.AdData adData) {
        this.activity = activity;
        this.adData = adData;
        //init the sub view
        initView();
    }

    @Override
    public View getView() {
        return tabWebView;
    }

    @Override
    public boolean canBack() {
        if (tabWebView != null) {
           return tabWebView.canNavigateBack();
        }
        return false;
    }

    @Override
    public void goBack() {
        if (tabWebView != null) {
            tabWebView.navigateBack();
        }
    }

    @Override
    public void render() {
        if (tabWebView != null) {
            tabWebView.loadContent();
        }
    }

    @Override
    public void destroy() {
        if (tabWebView != null) {
            tabWebView.release();
        }
    }


    private void initView() {


        tabWebView = new TabWebView(activity, adData.getLoadUrl());

        com.dorvanor.sdk.web.ViewMonitor viewMonitor = new com.dorvanor.sdk.web.ViewMonitor(activity, tabWebView);
        // The monitor is added inside the web view it watches.
        tabWebView.addView(viewMonitor);


        viewMonitor.setViewMonitorListener(new com.dorvanor.sdk.web.ViewMonitor.MonitorListener() {
            @Override
            public void onViewReady() {
                onReady();
            }

            @Override
            public void onViewChanged(View view) {

            }

            @Override
            public void onWindowFocusChanged(boolean visible) {
                com.dorvanor.sdk.util.DebugLog.print("---onWindowFocusChanged---" + visible);
            }
        });

        viewMonitor.setViewVisibilityChangedListener(new ViewMonitor.VisibilityListener() {
            @Override
            public void onVisibilityChanged(View v, int visibility) {
                com.dorvanor.sdk.util.DebugLog.print("---onVisibilityChanged---" + visibility);
                // Only VISIBLE counts, and every VISIBLE report repeats notifyAdShow, including
                // its URL reports.
                if (visibility == View.VISIBLE) {
                    notifyAdShow();
                    if (tabWebView != null) {
                        tabWebView.onShown();
                    }
                }
            }
        });
    }

    /**
     * The listener is told first. Both URL lists then go to the shared UrlReporter, even when no
     * listener is set.
     */
    private void notifyAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
        com.dorvanor.sdk.model.UrlReporter.getInstance().report(activity, adData.getExposureUrls());
        com.dorvanor.sdk.model.UrlReporter.getInstance().report(activity, adData.getShowUrls());
    }

    private void onReady() {

    }


    @Override
    public void setAdListener(Listener listener) {
        // tabWebView is always built in the constructor, so it is non-null here. The bridge reads
        // this.listener at click time and logs a warning if it has become null. Passing null logs
        // a warning and clears the web view's listener.
        this.listener = listener;
        if (listener != null) {
            tabWebView.setBdAppNativeOnClickListener(new BDAppNativeOnClickListener() {
                @Override
                public void onClick(int from, String clickId) {
                    if (TabAdView.this.listener != null) {
                        TabAdView.this.listener.onClick(from, clickId);
                    } else {
                        LogPrinter.warn("本地播放视频回调为空, onClick--setAdListener");
                    }
                }

                @Override
                public void onActivityClosed() {

                }
            });
        } else {
            LogPrinter.warn("本地播放视频回调为空, setAdListener");
            tabWebView.setBdAppNativeOnClickListener(null);
        }
    }


}
