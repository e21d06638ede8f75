/*
 * Declares operations on one loaded ad: reading its app and media details, binding it to a
 * ViewGroup, handling clicks, and showing it as a reward video or a splash. Nested listener
 * interfaces cover interaction, reward and splash events. It extends IDspAppInfoWrapper and
 * re-declares four of that interface's getters.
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

public interface IHuaWeiModelWrapper extends IDspAppInfoWrapper {
    /**
     * bindView takes the interaction listener directly and returns a ViewGroup. That listener's
     * onAdFailed reports a failure with only a message.
     */
    ViewGroup bindView(@NonNull ViewGroup viewGroup, ADInteractionListener adInteractionListener);

    boolean canHandleAd();

    void destroyActivity();

    View getADView();

    @Override
    String getAppIconUrl();

    @Override
    String getAppName();

    @Override
    String getAppPackageName();

    String getAppVersion();

    @Override
    String getDeepLink();

    Map<String, Object> getMediaExtraInfo();

    String getPublisher();

    void handleClick(ViewGroup viewGroup);

    boolean isFeed();

    boolean isRewardVideo();

    void registerViewForInteraction(@NonNull ViewGroup viewGroup, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, ADInteractionListener adInteractionListener);

    void setNotAllowSdkCountdown();

    void setRewardADInteractionListener(RewardADInteractionListener rewardADInteractionListener);

    /**
     * Unlike the other listener setters, this method takes no listener. It takes only a parent, a
     * video container, an ad container and a mute flag.
     */
    void setSmartVideoListener(ViewGroup parent, ViewGroup videoContainer, ViewGroup adContainer, boolean mute);

    void setSplashInteractionListener(int type, Context context, ViewGroup viewGroup, SplashInteractionListener splashInteractionListener);

    /**
     * The reward listener can be passed here or through setRewardADInteractionListener, because
     * both signatures accept it.
     */
    void showRewardVideo(Activity activity, RewardADInteractionListener rewardADInteractionListener);

    void showSplash(ViewGroup viewGroup);

    public interface ADInteractionListener {
        void onAdFailed(String message);

        void onClicked(View view, Object ad);

        void onShow(Object ad);
    }

    public interface RewardADInteractionListener {
        void onADClick();

        void onADClose();

        void onADShow();

        /**
         * onRewardVerify takes no arguments here, unlike the five-argument versions in the other
         * wrappers, and onVideoError carries only a message.
         */
        void onRewardVerify();

        void onSkippedVideo();

        void onVideoComplete();

        void onVideoError(String message);
    }

    public interface SplashInteractionListener {
        void onCompletion();

        void onError();

        void onRenderingStart();

        void onSuperviseClick(Context context);
    }
}
