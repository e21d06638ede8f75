package com.dorvanor.base.feedvideo;

import android.content.Context;

/**
 * 信息流视频（draw 视频）广告：各广告网络的适配器实现
 */
public interface IFeedVideoAd {
    void loadAd(Context context, FeedAdParam param, FeedVideoAdListener listener);
}
