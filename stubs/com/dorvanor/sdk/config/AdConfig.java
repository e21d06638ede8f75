/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.config;

/** One network's ids for an ad slot, as the SDK's slot configuration gives them. */
public class AdConfig {
    public String sdkAppId;
    public String sdkPositionId;
}
