/*
 * Loads a GDT rewarded video for one channel and forwards the SDK's lifecycle events to an
 * AdVideoCallBack. requestAdVideo builds a RewardVideoAD through GDTAdManager and starts loading
 * it. The listener reports success as soon as the ad loads, wrapping the SDK object in an
 * AdVideoEntity. It checks again once the video is cached, and clears the held ad on close. The
 * app id is read from the GDTAdManager singleton when the object is constructed. Showing the ad is
 * a separate step through showVideo.
 */
package com.qualavel.jm.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.cpc.video.AdVideoRequest;
import com.qualavel.jm.ad.video.AdVideoCallBack;
import com.qualavel.jm.ad.video.AdVideoEntity;
import com.qualavel.jm.ad.video.VideoDesConfig;

import java.util.Locale;
import java.util.Map;

/**
 * gdt 视频激励广告
 */
public class GdtVideoRequest extends AdVideoRequest<RewardVideoAD>{

    private String appId;
    /**
     * Shared between requestAdVideo and the listener callbacks. It is set when the ad is built and
     * nulled on close.
     */
    private RewardVideoAD rewardVideoAD;

    public GdtVideoRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);
        // Read once here, so the value is whatever initGdt stored before this request was
        // constructed.
        appId = GDTAdManager.getInstance().getAppId();
    }

    public void requestAdVideo(Context context, VideoDesConfig videoDesConfig, AdVideoCallBack callBack) {
        super.requestAdVideo(context, callBack);
        // The field is assigned from the builder before loadAD runs below, so listener callbacks
        // that read rewardVideoAD see the new object.
        rewardVideoAD = GDTAdManager.getInstance()
                            .buildRewardVideoAD(context,
                                    appId,
                                    mAdChannelBean.getDspPositionCode(),
                                    new RewardVideoADListener() {
                                @Override
                                public void onADLoad() {
                                    // Set even when callBack is null. Success is reported at load
                                    // time, before the video is cached.
                                    isRequestSuccess = true;
                                    if (callBack != null) {
                                        callBack.onADLoad();
                                        // The entity carries the RewardVideoAD itself plus a
                                        // timestamp of when loading finished.
                                        AdVideoEntity adVideoEntity = new AdVideoEntity();
                                        adVideoEntity.setTimeSpan(System.currentTimeMillis());
                                        adVideoEntity.setVideoObj(rewardVideoAD);
                                        callBack.onADSuccess(adVideoEntity);
                                    }
                                }

                                @Override
                                public void onVideoCached() {
                                    // An ad that is already closed, which nulls the field, or
                                    // already shown is reported as error -1 with the channel's dsp
                                    // code as the message.
                                    if (rewardVideoAD == null || rewardVideoAD.hasShown()) {
                                        if (callBack != null) {
                                            callBack.onError(-1, String.valueOf(mAdChannelBean.getDspCode()));
                                        }
                                        return;
                                    }
                                    // 广告已过期（或即将过期）时回调失败
                                    if (SystemClock.elapsedRealtime() >= rewardVideoAD.getExpireTimestamp() - 1000) {
                                        if(callBack != null){
                                            callBack.onError(-1, String.valueOf(mAdChannelBean.getDspCode()));
                                        }
                                    }
                                }

                                @Override
                                public void onADShow() {
                                    if (callBack != null) {
                                        callBack.onADShow();
                                    }
                                }

                                @Override
                                public void onADExpose() {

                                }

                                @Override
                                public void onReward(Map<String, Object> map) {

                                }

                                @Override
                                public void onADClick() {
                                    if (callBack != null) {
                                        callBack.onADClick();
                                    }
                                }

                                @Override
                                public void onVideoComplete() {
                                    if (callBack != null) {
                                        callBack.onVideoComplete();
                                    }
                                }

                                @Override
                                public void onADClose() {
                                    // Clearing the field makes a later onVideoCached report an
                                    // error instead of using a closed ad.
                                    rewardVideoAD = null;
                                    if (callBack != null) {
                                        callBack.onADClose();
                                    }
                                }

                                @Override
                                public void onError(AdError adError) {
                                    // SDK error details are folded into the message, and the
                                    // callback always receives the fixed code -10000.
                                    String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                                            adError.getErrorCode(), adError.getErrorMsg());
                                    if (callBack != null) {
                                        callBack.onError(-10000, msg);
                                    }
                                }
                            });
        // Loading starts only after the listener and field are in place. Results arrive
        // asynchronously through the listener.
        rewardVideoAD.loadAD();
    }

    @Override
    public void showVideo(Activity activity, RewardVideoAD rewardVideoAD) {
        // Shows the ad object passed in by the caller, not the rewardVideoAD field.
        rewardVideoAD.showAD();
    }
}
