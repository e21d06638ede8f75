/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk;

/** Clicks that an ad page hands to the app's own code. */
public interface BDAppNativeOnClickListener {
    void onClick(int from, String clickId);

    void onActivityClosed();
}
