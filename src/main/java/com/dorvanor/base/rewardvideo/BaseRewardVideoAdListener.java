package com.dorvanor.base.rewardvideo;

/**
 * 激励视频广告的加载与播放回调
 */
public interface BaseRewardVideoAdListener {
    void onAdError(int code, String msg);

    void onRewardVideoAdLoad(RewardVideoAdItem ad);

    void onAdShow();

    void onAdClicked();

    void onAdClose();

    void onRewardVerify();

    void onVideoComplete();
}
