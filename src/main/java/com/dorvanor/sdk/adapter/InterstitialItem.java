package com.dorvanor.sdk.adapter;

/**
 * A loaded interstitial of one ad network: its channel tag, shown once, then destroyed.
 */
public interface InterstitialItem {
    String getSdkTag();

    void show();

    void destroy();
}
