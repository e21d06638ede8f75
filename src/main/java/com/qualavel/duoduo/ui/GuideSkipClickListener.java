/*
 * Skip button on the splash ad: dismisses the ad through the presenter and sends the skip report,
 * and mPresenter must already be a GuidePresenter or the cast or call throws.
 */
package com.qualavel.duoduo.ui;

import android.view.View;

import com.qualavel.duoduo.presenter.GuidePresenter;
import com.qualavel.jm.ad.openad.util.OpenReportUtil;

/**
 * 启动页开屏广告跳过点击事件
 */
class GuideSkipClickListener implements View.OnClickListener {

    private final GuideActivity activity;

    GuideSkipClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((GuidePresenter) activity.mPresenter).dismissAd();
        OpenReportUtil.report3604(2, 0);
    }
}
