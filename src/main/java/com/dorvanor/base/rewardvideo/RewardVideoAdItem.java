package com.dorvanor.base.rewardvideo;

/**
 * 加载成功的一条激励视频广告，由调用方决定何时展示
 */
public interface RewardVideoAdItem {
    void showRewardVideoAd();
}
