package com.dorvanor.base.fullvideo;

/**
 * 全屏视频广告的请求参数；orientation 为 2 时横屏播放
 */
public class FullVideoAdParam {
    private final String appId;
    private final String adPosition;
    private final int orientation;

    public FullVideoAdParam(String appId, String adPosition, int orientation) {
        this.appId = appId;
        this.adPosition = adPosition;
        this.orientation = orientation;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public int getOrientation() {
        return orientation;
    }
}
