package com.dorvanor.base.rewardvideo;

import android.app.Activity;

/**
 * 激励视频广告
 */
public interface IRewardVideoAd {
    void loadAd(Activity activity, RewardAdParam param, BaseRewardVideoAdListener adListener);
}
