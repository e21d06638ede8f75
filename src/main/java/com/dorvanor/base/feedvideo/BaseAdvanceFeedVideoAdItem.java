package com.dorvanor.base.feedvideo;

/**
 * 一条信息流视频广告：注册交互回调后渲染出视图
 */
public interface BaseAdvanceFeedVideoAdItem {
    void registerViewForInteraction(BaseAdvanceFeedVideoListener.FeedVideoAdListener listener);

    void render();
}
