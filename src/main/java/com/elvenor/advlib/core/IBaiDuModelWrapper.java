/*
 * Declares what callers can do with one loaded ad. They can read its app and media details, attach
 * it to views, register listeners for click, video, splash, smart video, reward and express
 * events, and show it in an Activity or container. Boolean checks such as isFeed and isRewardVideo
 * report what kind of ad is wrapped, and the nested listener interfaces carry callbacks back to
 * the caller. It extends IDspAppInfoWrapper and re-declares four of that interface's getters.
 */
package com.elvenor.advlib.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface IBaiDuModelWrapper extends IDspAppInfoWrapper {

    /**
     * Download progress reaches the listener as total and current byte counts together with the
     * file name and the app name.
     */
    void bindDownloadListener(@NonNull IBaiDuModelWrapper.AppDownloadListener appDownloadListener);

    boolean canHandleAd();

    void destroyActivity();

    View getADView();

    @Override
    String getAppIconUrl();

    @Override
    String getAppName();

    @Override
    String getAppPackageName();

    String getAppPermissionLink();

    String getAppPrivacyLink();

    String getAppVersion();

    @Override
    String getDeepLink();

    int getDuration();

    Map<String, Object> getMediaExtraInfo();

    String getPublisher();

    void handleClick(ViewGroup viewGroup);

    /**
     * isDeeplinkAd is the only is-method that takes an ad object as an argument; the other checks
     * take no arguments.
     */
    boolean isDeeplinkAd(Object ad);

    boolean isDownloadApp();

    boolean isFeed();

    boolean isInteraction();

    boolean isRewardVideo();

    boolean isSmartVideo();

    void recordImpression(ViewGroup viewGroup);

    void registerViewForInteraction(@NonNull ViewGroup viewGroup, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, ADInteractionListener adInteractionListener);

    void setExpressInteractionListener(ExpressInteractionListener expressInteractionListener);

    void setNotAllowSdkCountdown();

    void setRewardADInteractionListener(RewardADInteractionListener rewardADInteractionListener);

    /**
     * SmartVideoListener and SplashInteractionListener declare the same four callbacks but are
     * separate types, so an implementation of one cannot be passed to the other setter.
     */
    void setSmartVideoListener(int type, Context context, ViewGroup viewGroup, SmartVideoListener smartVideoListener);

    void setSplashInteractionListener(int type, Context context, ViewGroup viewGroup, SplashInteractionListener splashInteractionListener);

    void setVideoADListener(VideoADListener videoADListener);

    void showInteractionExpress(@NonNull Activity activity);

    void showRewardVideo(Activity activity);

    void showSplash(ViewGroup viewGroup);

    /**
     * onDownloadFinished and onInstalled omit currentBytes, and onIdle takes no arguments at all.
     */
    public interface AppDownloadListener {
        void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName);

        void onIdle();

        void onInstalled(String fileName, String appName);
    }

    /**
     * This ADInteractionListener has only onClicked and onShow. The ADInteractionListener types
     * nested in IHuaWeiModelWrapper and ITouTiaoModelWrapper are different types with extra
     * callbacks, so references must name the outer interface.
     */
    public interface ADInteractionListener {
        void onClicked(View view, Object ad);

        void onShow(Object ad);
    }

    /**
     * A successful render reports the view's width and height as floats, and a failed render
     * reports a message and an int code.
     */
    public interface ExpressInteractionListener {
        void onClicked(View view, int type);

        void onDismiss();

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onShow(View view, int type);
    }

    public interface RewardADInteractionListener {
        void onADClose();

        void onADShow();

        void onADVideoBarClick();

        /**
         * One call carries the whole reward outcome: a verified flag, the amount and name, and an
         * error code and message.
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage);

        void onSkippedVideo();

        void onVideoComplete();

        void onVideoError();
    }

    public interface SplashInteractionListener {
        void onCompletion();

        void onError();

        void onRenderingStart();

        void onSuperviseClick(Context context);
    }

    public interface SmartVideoListener {
        void onCompletion();

        void onError();

        void onRenderingStart();

        void onSuperviseClick(Context context);
    }

    public interface VideoADListener {
        void onProgressUpdate(long current, long duration);

        void onVideoADComplete(Object ad);

        void onVideoADContinuePlay(Object ad);

        void onVideoADPaused(Object ad);

        void onVideoADStartPlay(Object ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoLoad(Object ad);
    }
}
