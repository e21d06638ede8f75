package com.elvenor.advlib.trdparty.unionset.apply.background;

/**
 * 后台激励视频：直接播放栏位的激励视频广告。
 */
public class RewardVideoView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_REWARD_VIDEO;
    }

    @Override
    protected String message() {
        return null;
    }
}
