package com.dorvanor.base.feedvideo;

import android.view.View;

/**
 * 一条信息流视频广告：注册交互回调后渲染出视图，渲染后由 getAdView 取出
 */
public interface BaseAdvanceFeedVideoAdItem {
    void registerViewForInteraction(BaseAdvanceFeedVideoListener.FeedVideoAdListener listener);

    void render();

    View getAdView();
}
