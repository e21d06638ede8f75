/* Stand-in for the FuNeng ad network SDK (com.fn.sdk), which no registry serves. Ads are not rebuilt; no load ever hands out one of these. */
package com.fn.sdk.api.reward;

public interface FnRewardAd {
    void showOnly();
}
