package com.dorvanor.base.feedvideo;

import java.util.List;

/**
 * 信息流视频广告的加载结果
 */
public interface FeedVideoAdListener {
    void onAdvanceAdError(int code, String msg);

    void onLoadList(List<BaseAdvanceFeedVideoAdItem> list);
}
