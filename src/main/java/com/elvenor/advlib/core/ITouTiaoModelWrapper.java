/*
 * Declares operations on one loaded ad: media and app details, product, coupon and live-room
 * objects, view registration, listener setters, and show methods for full video, express
 * interaction and reward video. Boolean checks report what kind of ad is wrapped. It extends both
 * IDspAppInfoWrapper and IDspLandPageWapper, so implementers must also satisfy those contracts.
 */
package com.elvenor.advlib.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface ITouTiaoModelWrapper extends IDspAppInfoWrapper, IDspLandPageWapper {
    boolean canHandleAd();

    void destroyActivity();

    View getADView();

    String getAppPermissionLink();

    String getAppPrivacyLink();

    String getAppVersion();

    Map<String, Object> getMediaExtraInfo();

    /**
     * getTTCouponObj, getTTLiveRoomObj and getTTProductObj return plain Object, so callers must
     * cast each result to whatever type the implementation supplies.
     */
    Object getTTCouponObj();

    Object getTTLiveRoomObj();

    int getTTProType();

    Object getTTProductObj();

    boolean isFeed();

    boolean isInteraction();

    boolean isNativeFullVideo();

    boolean isRewardVideo();

    boolean isSmartVideo();

    void registerViewForInteraction(@NonNull ViewGroup viewGroup, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, ADInteractionListener adInteractionListener);

    /**
     * The longer overload keeps the first three parameters of the shorter one and adds a nullable
     * downloadViews list, an imageViews list and a single dislikeView.
     */
    void registerViewForInteraction(@NonNull ViewGroup viewGroup, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable List<View> downloadViews, List<View> imageViews, View dislikeView, ADInteractionListener adInteractionListener);

    void setExpressInteractionListener(ExpressInteractionListener expressInteractionListener);

    void setFullVideoADInteractionListener(FullVideoADInteractionListener fullVideoADInteractionListener);

    void setNotAllowSdkCountdown();

    void setRewardADInteractionListener(RewardADInteractionListener rewardADInteractionListener);

    /**
     * This splash setter takes only the listener, without the type, Context and ViewGroup
     * arguments that the splash setters in the other wrappers require.
     */
    void setSplashInteractionListener(SplashInteractionListener splashInteractionListener);

    void setVideoADListener(VideoADListener videoADListener);

    void showFullVideoAD(@NonNull Activity activity);

    void showInteractionExpress(@NonNull Activity activity);

    void showRewardVideo(Activity activity);

    /**
     * onCreativeClick is the callback that this ADInteractionListener adds beyond the one in
     * IBaiDuModelWrapper.
     */
    public interface ADInteractionListener {
        void onClicked(View view, Object ad);

        void onCreativeClick(View view, Object ad);

        void onShow(Object ad);
    }

    public interface ExpressInteractionListener {
        void onClicked(View view, int type);

        void onDismiss();

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onShow(View view, int type);
    }

    /**
     * This listener has the same callbacks as RewardADInteractionListener except onRewardVerify
     * and onVideoError, so a full video reports neither a reward nor a video error through it.
     */
    public interface FullVideoADInteractionListener {
        void onADClose();

        void onADShow();

        void onADVideoBarClick();

        void onSkippedVideo();

        void onVideoComplete();
    }

    public interface RewardADInteractionListener {
        void onADClose();

        void onADShow();

        void onADVideoBarClick();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage);

        void onSkippedVideo();

        void onVideoComplete();

        void onVideoError();
    }

    /**
     * This splash listener reports clicks and shows with a view and an int type, plus onSkip and
     * onTimeOver, and shares no callback with the splash listeners in the other wrappers.
     */
    public interface SplashInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }

    /**
     * This listener declares the same methods as the VideoADListener in IBaiDuModelWrapper but is
     * a separate type, so an implementation of one does not satisfy the other.
     */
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
