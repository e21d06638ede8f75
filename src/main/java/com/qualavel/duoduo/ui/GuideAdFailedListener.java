/*
 * Handles a failed open-ad load. When ConfigUtils.openScreenFlag() is not 1, it shows the guide at
 * once. When the flag is 1, it requests the app's own splash ad and posts a three-second timeout.
 * The timeout and the network callbacks share presenter.needHandleFlashAd, and the timeout shows
 * the guide only while that flag is still set. For example, a response at 1.2 s clears the flag,
 * and the runnable at 3 s then does nothing.
 */
package com.qualavel.duoduo.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qualavel.duoduo.presenter.GuidePresenter;
import com.qualavel.jm.ad.openad.IOpenAdFailedListener;
import com.qualavel.jm.ad.openad.util.OpenReportUtil;

import common.support.base.BaseApp;
import common.support.model.guide.AdBean;
import common.support.net.CQRequestTool;
import common.support.net.CQResponse;
import common.support.utils.ConfigUtils;

/**
 * 加载OpenAd失败回调
 */
class GuideAdFailedListener implements IOpenAdFailedListener {

    private final GuideActivity activity;

    GuideAdFailedListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed() {
        // Once the activity is destroyed or has no presenter, nothing runs, not even the failure
        // report below.
        if (activity.isDestroyed || activity.mPresenter == null) return;
        OpenReportUtil.report3601(2, 0);
        GuidePresenter presenter = (GuidePresenter) activity.mPresenter;
        if (presenter.getView() == null) {
            return;
        }
        if (ConfigUtils.openScreenFlag() != 1 && presenter.getView() != null) {
            presenter.getView().showGuide();
        } else {
            // Set before the timeout is posted so the runnable sees it; both success and error
            // clear it.
            presenter.needHandleFlashAd = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 开屏广告请求超时则进入引导
                    if (presenter.needHandleFlashAd && presenter.getView() != null) {
                        presenter.needHandleFlashAd = false;
                        presenter.getView().showGuide();
                    }
                }
            }, 3000);
            // The value reported on success is the difference between this reading and a second
            // SystemClock.currentThreadTimeMillis reading taken in the callback.
            long startTime = SystemClock.currentThreadTimeMillis();
            CQRequestTool.getFlashAd(BaseApp.getContext(), AdBean.class, new CQResponse<AdBean>() {
                @Override
                public void success(AdBean data) {
                    presenter.needHandleFlashAd = false;
                    long endTime = SystemClock.currentThreadTimeMillis();
                    // Only code 200 shows the ad, and any other code falls back to the guide.
                    // handleAdDismiss is called even when the view is gone.
                    if (data.getCode() == 200) {
                        OpenReportUtil.report3602(16, endTime - startTime, 0);
                        if (presenter.getView() != null) {
                            presenter.getView().showAd(data);
                        }
                        presenter.handleAdDismiss();
                    } else if (presenter.getView() != null) {
                        presenter.getView().showGuide();
                    }
                }

                @Override
                public void error(String msg, String errCode) {
                    presenter.needHandleFlashAd = false;
                    if (presenter.getView() != null) {
                        presenter.getView().showGuide();
                    }
                }
            });
        }
    }
}
