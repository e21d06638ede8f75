package com.elvenor.advlib.__remote__.ui.incite.endPlayMore.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.endPlayMore.IView.IPlayMoreTimesView;
import com.elvenor.advlib.__remote__.ui.incite.endPlayMore.data.InciteViPlayOneDialogInfo;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdObject;

/**
 * 再看一个视频弹窗的广告：弹窗底部的信息流广告，与点击后播放的激励视频
 */
public class PlayMoreTimesPresenter {
    private static final String TAG = "PlayMoreTimesPresenter";
    private final IPlayMoreTimesView view;

    public PlayMoreTimesPresenter(IPlayMoreTimesView view) {
        this.view = view;
    }

    /** 信息流广告填入弹窗底部 */
    public void invokeFeedAdv(String adslotId, final ViewGroup adViewGroup) {
        if (adslotId == null || adViewGroup == null) {
            return;
        }
        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(adslotId)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        adObject.bindView(adViewGroup, null);
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        LogMan.i(TAG, "feed no ad: %s", errMsg);
                    }
                }).build();
        ICliFactory.obtainInstance(adViewGroup.getContext()).createNativeMultiAdRequest().invokeADV(param);
    }

    /**
     * 激励视频：展示时告知弹窗，达成奖励后关闭视频即"再看一次"完成；没有视频时提示
     */
    public void invokeInciteVideoAdv(String adslotId, Bundle clientBundle, InciteViPlayOneDialogInfo dialogInfo, int rewardCoin, final Activity activity) {
        Bundle extra = clientBundle == null ? new Bundle() : new Bundle(clientBundle);
        extra.putInt("award_count", rewardCoin);
        final boolean[] rewarded = new boolean[1];
        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(adslotId)
                .adType(4)
                .extraBundle(extra)
                .adRewardVideoListener(new AdRequestParam.ADRewardVideoListener() {
                    @Override
                    public void onAdShow(Bundle data) {
                        view.onInciteVideoADShow();
                    }

                    @Override
                    public void onAdClick(Bundle data) {
                    }

                    @Override
                    public void onVideoError(Bundle data) {
                    }

                    @Override
                    public void onReward(Bundle data) {
                        rewarded[0] = true;
                    }

                    @Override
                    public void onSkippedVideo(Bundle data) {
                    }

                    @Override
                    public void onVideoComplete(Bundle data) {
                    }

                    @Override
                    public void onAdClose(Bundle data) {
                        if (rewarded[0]) {
                            view.playAgain();
                        }
                    }
                })
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        adObject.showRewardVideo(activity);
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        LogMan.i(TAG, "incite video no ad: %s", errMsg);
                        ToastUtils.showShort(ContextUtils.getAppContext(), "暂无视频，请稍后再试");
                    }
                }).build();
        ICliFactory.obtainInstance(activity).createNativeMultiAdRequest().invokeADV(param);
    }
}
