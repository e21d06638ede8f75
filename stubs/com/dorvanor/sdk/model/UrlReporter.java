/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.model;

import android.content.Context;

import com.dorvanor.sdk.device.SdkLog;

import java.util.List;

/** Tracking URLs go to the ad server, which is not rebuilt: they are written to the log. */
public class UrlReporter {
    private static final UrlReporter instance = new UrlReporter();

    public static UrlReporter getInstance() {
        return instance;
    }

    public void report(Context context, List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                SdkLog.log("track " + url);
            }
        }
    }
}
