package com.kwad.dhcw.kssdk;

import android.app.Activity;

import com.dorvanor.base.rewardvideo.RewardVideoAdItem;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * 加载成功的快手激励视频，以加载时的播放配置在 activity 上展示
 */
final class c implements RewardVideoAdItem {
    private final Activity activity;
    private final KsRewardVideoAd rewardVideoAd;
    private final KsVideoPlayConfig videoConfig;

    c(Activity activity, KsRewardVideoAd rewardVideoAd, KsVideoPlayConfig videoConfig) {
        this.activity = activity;
        this.rewardVideoAd = rewardVideoAd;
        this.videoConfig = videoConfig;
    }

    @Override
    public void showRewardVideoAd() {
        rewardVideoAd.showRewardVideoAd(activity, videoConfig);
    }
}
