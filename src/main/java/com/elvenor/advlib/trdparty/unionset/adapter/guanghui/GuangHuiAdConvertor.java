/*
 * Drives one ad from an SDK under the com.qttsdk.glxh package, from binding to display, with
 * canHandle gating models by class name and a support check. For native ads, convertAdEventView
 * attaches NativeAdData to the caller's container and wraps the SDK-returned view in an
 * ADMonitorView. It also forwards exposure, click and error callbacks to the event listener,
 * reporting along the way. convertVideoView puts a media view into the banner's player deck and
 * reports video events. convertAd2ICliBundle adds widget URL, interaction type and a source mark
 * to the base bundle. Splash ads, whose model is an AdController, are shown through
 * onShowSplashView. The context and monitorView fields are set only by convertAdEventView, and the
 * later click and video callbacks read them.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.guanghui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.AdsObjectHelper;
import com.elvenor.advlib.__remote__.ui.incite.ActivityStack;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.trdparty.unionset.common.ADMonitorView;
import com.elvenor.advlib.trdparty.unionset.common.AbsAdConvertor;
import com.elvenor.advlib.trdparty.unionset.common.IAdConvertor;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfig;
import com.elvenor.advlib.trdparty.unionset.utils.DspReflectSupportUtils;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.qttsdk.glxh.sdk.client.AdController;
import com.qttsdk.glxh.sdk.client.AdError;
import com.qttsdk.glxh.sdk.client.NativeAdData;
import com.qttsdk.glxh.sdk.client.NativeAdListenerExt;
import com.qttsdk.glxh.sdk.client.media.NativeAdMediaListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于处理dsp返回的广告对象，处理每条广告的请求到展现的流程.
 *
 */
public class GuangHuiAdConvertor extends AbsAdConvertor {
    private static final String TAG = "GuangHuiAdConvertor";
    /**
     * Context used for attaching the ad and for the click toast; set by convertAdEventView and
     * null until then.
     */
    private Context context;
    /**
     * Monitor container returned by convertAdEventView; the video start callback marks it ready
     * only if it already exists.
     */
    private ADMonitorView monitorView;


    public GuangHuiAdConvertor(AdInfoEntity adInfoEntity, AdRequestParam adRequestParam) {
        super(adInfoEntity, adRequestParam);
        // adModel and dspAdModelWrapper come from the base class; this wrapper is where
        // getInteractionType and getWidgetUrl are read below.
        dspAdModelWrapper = new GuangHuiAdModelWrapper(adModel);
    }

    @Override
    public boolean canHandleAdModel(Object userModel) {
        return canHandle(userModel);
    }

    @Override
    public ViewGroup convertAdEventView(ViewGroup adBannerViewGroup, IMultiAdObject.ADEventListener eventListener) {
        // A model from another SDK, or this SDK while unsupported, gives null and no view is
        // built.
        if (!canHandle(this.adModel)) {
            return null;
        }
        // attach below needs an Activity. When the container's context is not one, the current
        // activity from ActivityStack is used instead, and that may be null.
        if (adBannerViewGroup.getContext() instanceof Activity) {
            context = adBannerViewGroup.getContext();
        } else {
            context = ActivityStack.getInstance().getCurrentActivity();
        }

        // The monitor view always uses the container's own context, even when the context field
        // fell back to the current activity.
        monitorView = new ADMonitorView.GDTADMonitorView(adBannerViewGroup.getContext());
        monitorView.setTag(-98, iCliBundle);
        if (adBannerViewGroup != null && adModel instanceof NativeAdData) {
            NativeAdData gdtData = ((NativeAdData) adModel);
            List<View> alcl = new ArrayList<>();
            // The whole container is the only registered clickable view, so a tap anywhere in it
            // is handled as an ad click.
            alcl.add(adBannerViewGroup);
            FrameLayout.LayoutParams mAdLogoParams = new FrameLayout.LayoutParams(0, 0);
            // The ad is attached to the Activity before bindView.
            gdtData.attach((Activity) context);
            View nativeAdView = gdtData.bindView(adBannerViewGroup, null, mAdLogoParams, alcl, new NativeAdListenerExt() {
                @Override
                public void onADStatusChanged(int status) {
                    LogMan.d(TAG, "onADStatusChanged: ");
                }

                @Override
                public void onLoadApkProgress(int progress) {
                    LogMan.d(TAG, "onLoadApkProgress");
                }

                @Override
                public void onADExposed() {
                    // Exposure is reported as dspShow before the listener is notified.
                    report("dspShow", true);
                    if (eventListener != null) {
                        eventListener.onADExposed();
                    }
                    LogMan.d(TAG, "onADExposed: " + gdtData.getTitle());
                }

                @Override
                public void onADClicked() {
                    // A click first adds the click coin against the container, then notifies the
                    // listener.
                    addDspClickCoin(adBannerViewGroup);
                    if (eventListener != null) {
                        eventListener.onAdClick();
                    }
                    // The redirect toast needs a context, the landing-page toast switch turned on
                    // in BiddingConfig, and an interaction type other than 2.
                    if (context != null && BiddingConfig.getInstance().isLandpageToastOpen() && dspAdModelWrapper.getInteractionType() != 2) {
                        ToastUtils.showShort(context, "即将为您跳转下一界面");
                    }
                    LogMan.d(TAG, "onADClicked:  clickUrl: "
                            + gdtData.getAdExtras().getStringExtra("ext.CLICK_URL", "noClickUrl") + " title:" + gdtData.getTitle());
                }

                @Override
                public void onAdError(AdError adError) {
                    LogMan.d(TAG, "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMessage());
                    if (eventListener != null) {
                        // The listener gets an empty message; the error code and text are only
                        // logged.
                        eventListener.onAdFailed("");
                    }
                }
            });
            // The SDK view fills the monitor's width and wraps its height.
            FrameLayout.LayoutParams lpAdview = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            monitorView.addView(nativeAdView, lpAdview);

        }
        // Common feed listeners are attached whether or not binding happened, so a model that
        // passes canHandle but is not NativeAdData still gets an empty monitor view.
        setFeedMonitorCommonListener(monitorView);
        return monitorView;
    }


    @Override
    public ICliBundle convertAd2ICliBundle() {
        // Starts from the base class bundle and only adds to it.
        final ICliBundle cliBundle = super.convertAd2ICliBundle();
        if (adModel instanceof NativeAdData && dspAdModelWrapper instanceof GuangHuiAdModelWrapper) {
            // 填充widget_url扩展信息
            Bundle appInfo = cliBundle.tbundle.getBundle("appInfo");
            if (appInfo != null) {
                appInfo.putString("widget_url", ((GuangHuiAdModelWrapper) dspAdModelWrapper).getWidgetUrl());
            }

            // 交互类型为2且应用状态不为1时保持2，否则为1
            NativeAdData gdtData = (NativeAdData) adModel;
            // For example, wrapper type 2 with app status 0 stays 2, while type 2 with status 1,
            // or any other type, becomes 1.
            int interactionType = dspAdModelWrapper.getInteractionType() == 2 && gdtData.getAppStatus() != 1 ? 2 : 1;
            cliBundle.tbundle.putInt("interaction_type", interactionType);

        }
        // The source mark is set for every model type, not only native ads.
        cliBundle.tbundle.putString("source_mark", "聚合·");
        return cliBundle;

    }

    /**
     * Reward video display is not handled by this convertor.
     */
    @Override
    public void onShowRewardVideo(Activity activity) {
    }

    @Override
    public String getConvertorName() {
        return "GUANGHUI";
    }

    @Override
    public void convertVideoView(ADBanner adBanner, ViewGroup videoDeck, final IMultiAdObject.ADEventListener eventListener) {
        if (this.adModel instanceof NativeAdData) {
            final NativeAdData nativeAdData = (NativeAdData) this.adModel;
            // Without a player deck in the banner, no media view is bound and no video events are
            // reported.
            ViewGroup player = AdsObjectHelper.findDspPlayerdeck(adBanner);
            if (player != null) {
                // The wrapper view joins the player before data and the media view are bound to
                // it.
                GuangHuiMediaViewWrapper adLayout = new GuangHuiMediaViewWrapper(adBanner.getContext());
                player.addView(adLayout);
                adLayout.bindData(nativeAdData);
                // The SDK plays into the wrapper's media view, and the callbacks below turn
                // playback stages into reports.
                nativeAdData.bindMediaView(adLayout.getMediaView(), new NativeAdMediaListener() {
                    @Override
                    public void onVideoInit() {
                        LogMan.d(TAG, "onVideoInit: ");
                    }

                    @Override
                    public void onVideoLoading() {
                        LogMan.d(TAG, "onVideoLoading: ");
                    }


                    @Override
                    public void onVideoReady() {
                        LogMan.d(TAG, "onVideoReady: duration:" + nativeAdData.getVideoDuration());
                    }

                    @Override
                    public void onVideoLoaded(int i) {
                        LogMan.d(TAG, "onVideoLoaded: ");
                    }

                    @Override
                    public void onVideoStart() {
                        LogMan.d(TAG, "onVideoStart: duration:" + nativeAdData.getVideoDuration());
                        // The ready flag is set only if convertAdEventView has already created the
                        // monitor.
                        if (monitorView != null) {
                            monitorView.setIsVideoReady(true);
                        }
                        // Video start sends two reports: a render event, then a video event
                        // flagged as play start.
                        DspReporter.reportRenderEvent(createReportBuilder());
                        DspReporter.reportVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory().append("opt_video_play_start", 1).getMap()));
                    }

                    @Override
                    public void onVideoPause() {
                        LogMan.d(TAG, "onVideoPause: ");
                        // Pause, completion and stop reports carry the current playback position;
                        // start and error reports do not.
                        DspReporter.reportVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory().append("opt_video_play_pause", 1).append("opt_video_play_time", nativeAdData.getVideoCurrentPosition()).getMap()));
                    }

                    @Override
                    public void onVideoResume() {
                        LogMan.d(TAG, "onVideoResume: ");
                    }

                    @Override
                    public void onVideoCompleted() {
                        DspReporter.reportVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory().append("opt_is_play_complete", 1).append("opt_video_play_time", nativeAdData.getVideoCurrentPosition()).getMap()));
                        LogMan.d(TAG, "onVideoCompleted: ");
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        LogMan.d(TAG, "onVideoError: ");
                        // An error report carries only the error flag.
                        DspReporter.reportVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory().append("opt_video_play_error", 1).getMap()));

                    }

                    @Override
                    public void onVideoStop() {
                        LogMan.d(TAG, "onVideoStop");
                        DspReporter.reportVideoEvent(createReportBuilder().setExtraMap(new FactoryUtils.MapFactory().append("opt_video_play_stop", 1).append("opt_video_play_time", nativeAdData.getVideoCurrentPosition()).getMap()));
                    }

                    @Override
                    public void onVideoClicked() {
                        LogMan.d(TAG, "onVideoClicked");
                    }
                });
            }
        }

    }


    @Override
    public void onShowSplashView(ViewGroup splashView, final IMultiAdObject.SplashEventListener splashEventListener) {
        // Only an AdController model with a non-null container proceeds; anything else returns
        // without touching the view.
        if (splashView == null || !(adModel instanceof AdController)) {
            return;
        }
        LogMan.i(TAG, "splash展现调用");
        // Exposure and click report dspShow and dspClick before notifying the listener. onObShow,
        // skip and time-over only forward. Exposure and onObShow both end in the listener's
        // onObShow.
        observerEntity.setSplashListener(new IAdConvertor.IAdSplashCallbackListener() {
            @Override
            public void onAdExposure() {
                LogMan.i(TAG, "splash show上报");
                report("dspShow", true);
                if (splashEventListener != null) {
                    splashEventListener.onObShow();
                }
            }

            @Override
            public void onObClicked() {
                LogMan.i(TAG, "splash click上报");
                report("dspClick", true);
                if (splashEventListener != null) {
                    splashEventListener.onObClicked();
                }
            }

            @Override
            public void onObShow() {
                if (splashEventListener != null) {
                    splashEventListener.onObShow();
                }
            }

            @Override
            public void onObSkip() {
                if (splashEventListener != null) {
                    splashEventListener.onObSkip();
                }
            }

            @Override
            public void onObTimeOver() {
                if (splashEventListener != null) {
                    splashEventListener.onObTimeOver();
                }
            }
        });

        // The container is cleared so only the wrapped splash view remains in it.
        splashView.removeAllViews();

        FrameLayout fl = new FrameLayout(splashView.getContext());
        // fl and the splash monitor view are passed to tryWrapSplashView, and its result is what
        // joins splashView. The controller then shows its ad in fl.
        View warpedSplashView = tryWrapSplashView(fl, getSplashADMonitorView(splashView.getContext()), splashEventListener);
        splashView.addView(warpedSplashView);
        ((AdController) adModel).show(fl);
    }

    public static boolean canHandle(Object adModel) {
        // A null model gives false. A model passes only when support is on and its class name
        // starts with the SDK package, as NativeAdData and AdController from that package do.
        return DspReflectSupportUtils.isSupportGuangHui() && adModel != null && adModel.getClass().getName().startsWith("com.qttsdk.glxh");
    }

}
