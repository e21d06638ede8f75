package com.dorvanor.base.fullvideo;

/**
 * 全屏视频广告的加载与播放回调
 */
public interface FullVideoAdListener {
    void onAdError(int code, String msg);

    void onFullScreenVideoAdLoad();

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();
}
