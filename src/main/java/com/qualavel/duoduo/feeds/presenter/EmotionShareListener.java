package com.qualavel.duoduo.feeds.presenter;

import com.jk.lgxs.PlatformType;

import common.support.share.ShareManager;

/**
 * Share listener of the dialog that EmotionShareTarget opens; the outcome is not acted on.
 */
public class EmotionShareListener implements ShareManager.ShareListener {
    final EmotionShareTarget target;

    EmotionShareListener(EmotionShareTarget target) {
        this.target = target;
    }

    @Override
    public void onStart(PlatformType platformType) {
    }

    @Override
    public void onShareSuccess(PlatformType platformType) {
    }

    @Override
    public void onError(PlatformType platformType, Throwable throwable) {
    }

    @Override
    public void onCancel(PlatformType platformType) {
    }
}
