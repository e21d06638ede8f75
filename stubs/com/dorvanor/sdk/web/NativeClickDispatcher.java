/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.web;

/** Hands the clicks of the ad page to the callback registered last. */
public class NativeClickDispatcher {
    private static final NativeClickDispatcher instance = new NativeClickDispatcher();

    private NativeClickCallback callback;

    public static NativeClickDispatcher getInstance() {
        return instance;
    }

    public void register(NativeClickCallback callback) {
        this.callback = callback;
    }
}
