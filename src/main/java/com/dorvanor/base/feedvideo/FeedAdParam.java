package com.dorvanor.base.feedvideo;

/**
 * 信息流视频广告的请求参数：广告网络的应用 id 与广告位
 */
public class FeedAdParam {
    private final String appId;
    private final String adPosition;

    public FeedAdParam(String appId, String adPosition) {
        this.appId = appId;
        this.adPosition = adPosition;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdPosition() {
        return adPosition;
    }
}
