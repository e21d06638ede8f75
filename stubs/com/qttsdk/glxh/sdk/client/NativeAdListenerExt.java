/* Stand-in for the GuangHui ad network SDK (com.qttsdk.glxh), which no registry serves. Ads are not rebuilt; no load ever hands out one of these. */
package com.qttsdk.glxh.sdk.client;

public interface NativeAdListenerExt {
    void onADStatusChanged(int status);

    void onLoadApkProgress(int progress);

    void onADExposed();

    void onADClicked();

    void onAdError(AdError error);
}
