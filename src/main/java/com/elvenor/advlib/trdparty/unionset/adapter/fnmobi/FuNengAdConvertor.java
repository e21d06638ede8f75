/*
 * Adapts ad objects from the com.fn.sdk SDK to the host's convertor interface for native feed ads
 * and reward videos. The interaction, video-view and splash hooks do nothing here. Both
 * convertAdEventView and onShowRewardVideo install a callback listener on the shared
 * observerEntity, so the most recent call decides how SDK event names are handled. Those callbacks
 * report clicks and shows and forward events to the caller's listeners. Reward events reach their
 * listener by reflection, called by method name. canHandle gates every path: it needs SDK support
 * and a model whose class lives under com.fn.sdk.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.fnmobi;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.api.reward.FnRewardAd;
import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.trdparty.unionset.common.ADMonitorView;
import com.elvenor.advlib.trdparty.unionset.common.AbsAdConvertor;
import com.elvenor.advlib.trdparty.unionset.common.IAdConvertor;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.utils.DspReflectSupportUtils;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.elvenor.advlib.util.reflect.Reflect;

import java.util.Arrays;

public class FuNengAdConvertor extends AbsAdConvertor {

    private static final String TAG = "FuNengAdConvertor";

    public FuNengAdConvertor(AdInfoEntity observerEntity, AdRequestParam requestParam) {
        super(observerEntity, requestParam);
        // Wraps the adModel field as it stands after the superclass constructor; every later
        // isNative or isRewardVideo check reads this wrapper.
        dspAdModelWrapper = new FuNengAdModelWrapper(adModel);
    }

    @Override
    public boolean canHandleAdModel(Object o) {
        return canHandle(o);
    }

    /**
     * No-op: interaction ads are not shown through this convertor.
     */
    @Override
    public void onShowInteractionAd(Activity activity, ICliBundle iCliBundle, IMultiAdObject.ADEventListener adEventListener, IMultiAdObject.ADStateListener adStateListener, DialogInterface.OnDismissListener dismissListener) {
    }

    @Override
    public void convertVideoView(ADBanner adBannerView, ViewGroup viewGroup, IMultiAdObject.ADEventListener adEventListener) {
    }

    /**
     * Returns null unless the model belongs to the SDK and the wrapper marks it native. Otherwise
     * it renders the SDK view into viewGroup and nests viewGroup in a new monitor view that is
     * returned.
     */
    @Override
    public ViewGroup convertAdEventView(ViewGroup viewGroup, final IMultiAdObject.ADEventListener adEventListener) {
        ADMonitorView feedMonitorView = null;
        if (!canHandleAdModel(adModel)) {
            return feedMonitorView;
        }
        if(dspAdModelWrapper instanceof FuNengAdModelWrapper && ((FuNengAdModelWrapper)dspAdModelWrapper).isNative()) {

            FnFlowData mFnFlowData = ((FnFlowData) adModel);
            if (mFnFlowData == null) {
                return feedMonitorView;
            }

            feedMonitorView = new ADMonitorView.CPCAdMotorView(viewGroup.getContext());
            feedMonitorView.setTag(-98, iCliBundle);
            mFnFlowData.render();
            View views = mFnFlowData.getViews();
            // The SDK views are added to viewGroup and viewGroup to the monitor view; Android's
            // addView throws if either already has a parent.
            viewGroup.addView(views);
            viewGroup.setBackgroundColor(Color.parseColor("#ffffff"));
            feedMonitorView.addView(viewGroup);
            setFeedMonitorCommonListener(feedMonitorView);
            // Replaces any listener set earlier on observerEntity. Only "onAdClick" and
            // "onADExposed" are reported and forwarded, "onADClosed" is just logged, and names are
            // matched exactly, so the reward-video spelling "onAdClose" is ignored here.
            observerEntity.setAsyncCallbackListener(new IAdConvertor.IAdAsyncCallbackListener() {
                @Override
                public void callbackMethod(String methodName, Object... objects) {
                    if ("onAdClick".equals(methodName)) {
                        LogMan.i(TAG, "feed onClicked");
                        report("dspClick", true);
                        if (adEventListener != null) {
                            adEventListener.onAdClick();
                        }
                    } else if ("onADClosed".equals(methodName)) {
                        LogMan.i(TAG, "feed onADClosed");

                    } else if ("onADExposed".equals(methodName)) {
                        LogMan.i(TAG, "feed onADExposure");
                        report("dspShow", true);
                        if (adEventListener != null) {
                            adEventListener.onADExposed();
                        }
                    }
                }
            });
        }

        return feedMonitorView;
    }

    @Override
    public void onShowSplashView(ViewGroup viewGroup, IMultiAdObject.SplashEventListener splashEventListener) {
    }

    @Override
    public String getConvertorName() {
        return "FUNENG";
    }

    @Override
    public ICliBundle convertAd2ICliBundle() {
        // Native ads get interaction_type 2 when the wrapper reports 2 and 1 for any other value;
        // every ad gets the source mark.
        ICliBundle convert = super.convertAd2ICliBundle();

        if (dspAdModelWrapper.isNative()) {
                convert.tbundle.putInt("interaction_type",
                        dspAdModelWrapper.getInteractionType() == 2 ? 2 : 1);
        }

        convert.tbundle.putString("source_mark", "FuNeng·");
        return convert;
    }

    @Override
    public void onShowRewardVideo(Activity activity) {
        LogMan.wqculog( "激励视频--赋能--准备展示--栏位id:" + (adRequestParam == null ? "" : adRequestParam.getAdslotID()));
        // A model the wrapper does not flag as reward video is neither listened to nor shown.
        if (!((FuNengAdModelWrapper)dspAdModelWrapper).isRewardVideo()) {
            return;
        }
        // The listener is installed before showOnly so callbacks fired while the ad starts are
        // already routed.
        observerEntity.setAsyncCallbackListener(new IAdConvertor.IAdAsyncCallbackListener() {
            boolean isShowPlayMore = false;

            @Override
            public void callbackMethod(String s, Object... objects) {
                switch (s) {
                    case "onAdClick":
                        LogMan.i(TAG, "onAdClick");
                        LogMan.wqculog( "激励视频--赋能--视频点击");
                        if (getRewardVideoListener() != null) {
                            Bundle args = new Bundle();
                            // Forwards by method name via reflection with an empty Bundle, so the
                            // listener only needs a matching method.
                            Reflect.on(getRewardVideoListener()).call("onAdClick", args);
                        }
                        report("dspClick", true);
                        break;
                    case "onAdClose":
                        LogMan.i(TAG, "onAdClose");
                        LogMan.wqculog( "激励视频--赋能--页面关闭");
                        if (getRewardVideoListener() != null) {
                            Bundle args = new Bundle();
                            Reflect.on(getRewardVideoListener()).call("onAdClose", args);
                            // The close event is reported only when a reward listener exists.
                            DspReporter.reportInciteVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>()
                                    .append("opt_incite_video_callback_close", 1)
                                    .getMap()));
                        }

                        break;
                    case "onError": {
                        LogMan.i(TAG, "onVideoError");
                        String err = "ErrorMsg:" + Arrays.toString(objects);
                        LogMan.wqculog( "激励视频--赋能--播放失败--失败信息:" + err);
                        if (getRewardVideoListener() != null) {
                            Bundle args = new Bundle();
                            Reflect.on(getRewardVideoListener()).call("onVideoError", args);
                            DspReporter.reportInciteVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>()
                                    .append("opt_incite_video_callback_error", 1)
                                    .append("opt_material_type", String.valueOf(dspAdModelWrapper.convertMaterialType()))
                                    .getMap()));
                        }

                        break;
                    }

                    case "onADExposed":
                        LogMan.i(TAG, "onAdShow");
                        LogMan.wqculog( "激励视频--赋能--展示成功");
                        if (getRewardVideoListener() != null) {
                            Bundle args = new Bundle();
                            Reflect.on(getRewardVideoListener()).call("onAdShow", args);
                        }
                        // Show count and dspShow reporting happen even with no reward listener
                        // attached.
                        saveInciteVideoShowCount();
                        report("dspShow", true);
                        break;
                    case "onAdVerify":
                        // isReward guards the reward notification, coin grant and report, so a
                        // repeated verify callback cannot pay out twice for this convertor.
                        if (!isReward) {
                            isReward = true;
                            LogMan.wqculog( "激励视频--赋能--触发奖励");
                            LogMan.i(TAG, "onReward");
                            isShowPlayMore = true;
                            sendInciteVideoRewardNotify();
                            DspReporter.rewardVideoAddCoin(activity, searchId, adRequestParam, getRewardVideoListener(), createReportBuilder());
                            DspReporter.reportInciteVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>()
                                    .append("opt_incite_video_callback_reward", 1)
                                    .getMap()));
                        }
                        break;
                    case "onAdPlayCompletion":
                        // isVideoComplete is set before the listener check, so a completion seen
                        // with no listener is never reported later, even if one is attached
                        // afterwards.
                        if (!isVideoComplete) {
                            isVideoComplete = true;
                            LogMan.i(TAG, "onVideoComplete");
                            LogMan.wqculog( "激励视频--赋能--播放完成");
                            if (getRewardVideoListener() != null) {
                                isShowPlayMore = true;
                                Bundle args = new Bundle();
                                Reflect.on(getRewardVideoListener()).call("onVideoComplete", args);
                                DspReporter.reportInciteVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>()
                                        .append("opt_incite_video_callback_complete", 1)
                                        .getMap()));
                            }
                        }
                        break;
                }
            }
        });
        FnRewardAd rewardVideoAD = ((FnRewardAd) adModel);
        LogMan.wqculog( "激励视频--赋能--准备展示--adModel:" + adModel.toString());
        if (rewardVideoAD != null) {
            LogMan.i(TAG, "RewardVideoAd.show()");
            rewardVideoAD.showOnly();
        }
    }

    /**
     * False when the SDK is unavailable. Otherwise an object of class
     * com.fn.sdk.api.reward.FnRewardAd passes the prefix test, while null or a java.lang.String
     * does not.
     */
    public static boolean canHandle(Object o) {
        if(!DspReflectSupportUtils.isSupportFuNengSdk()){
            return false;
        }
        return (o != null && o.getClass().getName().startsWith("com.fn.sdk"));
    }
}
