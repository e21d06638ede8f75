/*
 * Adapts one loaded Huawei ad object to the library's feed, splash and reward-video display paths.
 * The constructor wraps the raw model in an IHuaWeiModelWrapper and shares it with the base class,
 * and every later call goes through that wrapper. convertAdEventView binds the ad inside a Huawei
 * monitor view and stores the bound view in nativeView. convertVideoView reads nativeView, so
 * video hookup only acts after a successful bind. onShowSplashView builds a banner, runs
 * convertAdEventView on it and then convertVideoView. onShowRewardVideo forwards wrapper callbacks
 * to the request's reward listener by reflection and reports each event.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.huawei;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.AdsObjectHelper;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.Preconditions;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IHuaWeiModelWrapper;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.trdparty.unionset.common.ADMonitorView;
import com.elvenor.advlib.trdparty.unionset.common.AbsAdConvertor;
import com.elvenor.advlib.trdparty.unionset.common.DspAdModelAdapter;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.utils.DspReflectSupportUtils;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.elvenor.advlib.util.reflect.Reflect;

public class HuaWeiAdConvertor extends AbsAdConvertor {
    private static final String TAG = "HuaWeiAdConvertor";

    /**
     * Built from adModel in the constructor; the same instance is also stored in the base class
     * field of the same name, so both always refer to one wrapper.
     */
    IHuaWeiModelWrapper dspAdModelWrapper;

    private ADMonitorView monitorView;
    /**
     * Set by bindView in convertAdEventView and null until a bind succeeds; convertVideoView skips
     * all work while it is null.
     */
    ViewGroup nativeView;

    public HuaWeiAdConvertor(AdInfoEntity observerEntity, AdRequestParam requestParam) {
        super(observerEntity, requestParam);
        // adModel is the inherited field, read here only after the base constructor has run.
        dspAdModelWrapper = DspAdModelAdapter.generateHWADWrapper(adModel);
        LogMan.i(TAG, "NewHuaWeiAdVersion: " + DspReflectSupportUtils.isIsHWNVSDK());
        // This field hides the base class field of the same name, so the base copy has to be
        // assigned explicitly for base-class code to see the wrapper.
        super.dspAdModelWrapper = dspAdModelWrapper;
    }

    @Override
    public boolean canHandleAdModel(Object adModel) {
        return canHandle(adModel);
    }


    @Override
    public ViewGroup convertAdEventView(final ViewGroup adBannerView, final IMultiAdObject.ADEventListener adEventListener) {
        ViewGroup res = null;
        if (canHandleAdModel(adModel)) {
            monitorView = new ADMonitorView.HuaWeiAdMonitorView(adBannerView.getContext());
            // Attaches the current iCliBundle to the monitor view under tag key -98.
            monitorView.setTag(-98, iCliBundle);
            // Click adds the DSP click coin before forwarding, show reports "dspShow" before
            // forwarding exposure, and failure only forwards the message; adEventListener may be
            // null throughout.
            nativeView = dspAdModelWrapper.bindView(adBannerView, new IHuaWeiModelWrapper.ADInteractionListener() {
                @Override
                public void onClicked(View view, Object model) {
                    addDspClickCoin(adBannerView);
                    if (adEventListener != null) {
                        adEventListener.onAdClick();
                    }
                    LogMan.d(TAG, "onADClicked:  title:" + dspAdModelWrapper.getTitle());
                }

                @Override
                public void onShow(Object model) {
                    report("dspShow", true);
                    if (adEventListener != null) {
                        adEventListener.onADExposed();
                    }
                    LogMan.d(TAG, "onADExposed: " + dspAdModelWrapper.getTitle());
                }

                @Override
                public void onAdFailed(String msg) {
                    if (adEventListener != null) {
                        adEventListener.onAdFailed(msg);
                    }
                }
            });
            if (nativeView != null) {
                monitorView.addView(nativeView);
                // Common feed listeners go on the monitor view only once the native view is inside
                // it; on a failed bind the new monitor view is left unused.
                setFeedMonitorCommonListener(monitorView);
                res = monitorView;
            }
        }
        return res;
    }

    @Override
    public ICliBundle convertAd2ICliBundle() {
        ICliBundle bundle = super.convertAd2ICliBundle();
        if (bundle != null && dspAdModelWrapper.isFeed()) {
            Bundle btn = bundle.tbundle.getBundle("appInfo");
            if (btn != null) {
                btn.putString("app_version", dspAdModelWrapper.getAppVersion());
            }

            bundle.tbundle.putInt("interaction_type", dspAdModelWrapper.getInteractionType());
            bundle.tbundle.putString("source_mark", "华为广告·");
        }

        return bundle;
    }

    /**
     * Static so HuaWeiAdRequest can test models before any convertor exists. Matches on the
     * class-name prefix of the SDK object, so a class under com.huawei.hms.ads passes while null
     * or any other package fails. It also returns false whenever isSupportTouTiao() is false.
     */
    public static boolean canHandle(Object adModel) {
        if (DspReflectSupportUtils.isSupportTouTiao() && null != adModel) {
            final String name = adModel.getClass().getName();
            if (name.startsWith("com.huawei.openalliance.ad") || name.startsWith("com.huawei.hms.ads")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onShowRewardVideo(final Activity activity) {
        // Does nothing unless the wrapper reports a reward video. The listener read here serves
        // show, click and the error check; close, complete and error dispatch re-read it when they
        // fire.
        if (dspAdModelWrapper.isRewardVideo()) {
            LogMan.i(TAG, "admodel can cast to huaweiAd");
            final AdRequestParam.ADRewardVideoListener rewardVideoListener = getRewardVideoListener();
            dspAdModelWrapper.showRewardVideo(activity, new IHuaWeiModelWrapper.RewardADInteractionListener() {
                @Override
                public void onADShow() {
                    report("dspShow", true);
                    // The show count is saved only from this callback, not on load.
                    saveInciteVideoShowCount();
                    if (rewardVideoListener != null) {
                        // Listener methods are called by name through Reflect, each with a fresh
                        // empty Bundle.
                        Reflect.on(rewardVideoListener).call("onAdShow", new Bundle());
                    }
                }

                @Override
                public void onADClick() {
                    report("dspClick", true);
                    if (rewardVideoListener != null) {
                        Reflect.on(rewardVideoListener).call("onAdClick", new Bundle());
                    }
                }

                @Override
                public void onADClose() {
                    LogMan.i(TAG, "onAdClose");
                    LogMan.wqculog("激励视频--华为--页面关闭");
                    if (getRewardVideoListener() != null) {
                        Reflect.on(getRewardVideoListener()).call("onAdClose", new Bundle());
                        // The close event is reported only when a listener is present.
                        DspReporter.reportInciteVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>().append("opt_incite_video_callback_close", 1).getMap()));
                    }
                }

                @Override
                public void onVideoComplete() {
                    LogMan.i(TAG, "onVideoComplete");
                    LogMan.wqculog("激励视频--华为--播放完成");
                    if (getRewardVideoListener() != null) {
                        Reflect.on(getRewardVideoListener()).call("onVideoComplete", new Bundle());
                        DspReporter.reportInciteVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>().append("opt_incite_video_callback_complete", 1).getMap()));
                    }
                }

                @Override
                public void onVideoError(String msg) {
                    LogMan.i(TAG, "onVideoError");
                    LogMan.wqculog("激励视频--华为-播放失败--失败信息:" + msg);
                    if (rewardVideoListener != null) {
                        Reflect.on(getRewardVideoListener()).call("onVideoError", new Bundle());
                        DspReporter.reportInciteVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>().append("opt_incite_video_callback_error", 1).append("opt_material_type", String.valueOf(dspAdModelWrapper.convertMaterialType())).getMap()));
                    }
                }

                @Override
                public void onRewardVerify() {
                    LogMan.wqculog("激励视频--华为--触发奖励");
                    LogMan.i(TAG, "onReward");
                    // Runs with no listener check: the listener, search id and request param go to
                    // rewardVideoAddCoin, then the reward event is reported.
                    DspReporter.rewardVideoAddCoin(activity, searchId, adRequestParam, getRewardVideoListener(), createReportBuilder());
                    DspReporter.reportInciteVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>().append("opt_incite_video_callback_reward", 1).getMap()));
                }

                @Override
                public void onSkippedVideo() {
                    // no op
                }
            });
        }
    }

    @Override
    public String getConvertorName() {
        return "HUAWEI";
    }

    @Override
    public void convertVideoView(final ADBanner addBannerView, final ViewGroup containerView, final IMultiAdObject.ADEventListener adEventListener) {
        if (dspAdModelWrapper.isNative() && nativeView != null) {
            ViewGroup playerDeck = null;
            boolean canScroll = false;
            // material type 4 is video
            if (dspAdModelWrapper.convertMaterialType() == 4) {
                playerDeck = AdsObjectHelper.findDspPlayerdeck(addBannerView);
                if (playerDeck != null) {
                    canScroll = true;
                }
            }
            dspAdModelWrapper.setSmartVideoListener(addBannerView, nativeView, playerDeck, canScroll);
        }
    }

    @Override
    public void onShowSplashView(ViewGroup adViewContainer, final IMultiAdObject.SplashEventListener splashEventListener) {
        if (adViewContainer != null && dspAdModelWrapper.isNative()) {
            LogMan.i(TAG, "splash展现调用");

            ADBanner adBanner = new ADBanner(adViewContainer.getContext(), null);
            adBanner.setClipChildren(false);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adBanner.setLayoutParams(lp);

            // Click and exposure from the bound ad become splash click and show callbacks.
            ViewGroup ADView = convertAdEventView(adBanner, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    LogMan.i(TAG, "splash click上报");
                    if (splashEventListener != null) {
                        splashEventListener.onObClicked();
                    }
                }

                @Override
                public void onADExposed() {
                    LogMan.i(TAG, "splash show上报");
                    if (splashEventListener != null) {
                        splashEventListener.onObShow();
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    if (splashEventListener != null) {
                        splashEventListener.onObShow();
                    }
                }
            });

            // A failed bind or a blank iCliBundle returns before the container is touched.
            if (ADView == null || !Preconditions.isNotBlank(iCliBundle)) {
                if (splashEventListener != null) {
                    splashEventListener.onObShow();
                }
                return;
            }
            // The container is cleared only after binding succeeded, so a failing ad leaves
            // earlier content in place.
            adViewContainer.removeAllViews();
            adBanner.UpdateView(iCliBundle);
            // Relies on nativeView set by the convertAdEventView call above; ADView serves as
            // container and no event listener is passed.
            convertVideoView(adBanner, ADView, null);
            // 监控层
            ADMonitorView monitorView = getSplashADMonitorView(adViewContainer.getContext());
            // Whatever tryWrapSplashView returns, wrapped or not, is what enters the container.
            View wrapView = tryWrapSplashView(ADView, monitorView, splashEventListener);
            adViewContainer.addView(wrapView);
        } else {
            if (splashEventListener != null) {
                splashEventListener.onObShow();
            }
        }

    }
}
