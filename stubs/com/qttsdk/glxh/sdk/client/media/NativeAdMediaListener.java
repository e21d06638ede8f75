/* Stand-in for the GuangHui ad network SDK (com.qttsdk.glxh), which no registry serves. Ads are not rebuilt; no load ever hands out one of these. */
package com.qttsdk.glxh.sdk.client.media;

import com.qttsdk.glxh.sdk.client.AdError;

public interface NativeAdMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError error);

    void onVideoStop();

    void onVideoClicked();
}
