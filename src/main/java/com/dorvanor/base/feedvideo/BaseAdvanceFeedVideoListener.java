package com.dorvanor.base.feedvideo;

/**
 * 信息流视频广告的交互回调
 */
public interface BaseAdvanceFeedVideoListener {

    interface FeedVideoAdListener {
        void onAdShow();

        void onAdClicked();

        void onAdClose();

        void onPlayError();

        void onPlayCompleted();
    }
}
