package com.qualavel.duoduo.feeds.presenter;

import com.jk.lgxs.PlatformType;

import common.support.share.ShareManager;

/**
 * Share listener of the dialog that FeedsDetailPresenter$4 opens; the outcome is not acted on.
 */
public class FeedsDetailPresenter$4$1 implements ShareManager.ShareListener {
    final FeedsDetailPresenter$4 this$1;

    FeedsDetailPresenter$4$1(FeedsDetailPresenter$4 this$1) {
        this.this$1 = this$1;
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
