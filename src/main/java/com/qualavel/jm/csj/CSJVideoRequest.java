/*
 * Loads a rewarded video through the ad SDK and reports its life cycle through AdVideoCallBack.
 * requestAdVideo first makes sure the SDK is initialized with the app id held by
 * TTAdManagerHolder. It then builds a slot from the channel's position code and starts the load.
 * On load it keeps the video object, attaches interaction and download listeners, and hands the
 * object to the caller in an AdVideoEntity. The caller later passes that object back to showVideo.
 * Whether a close counts as success depends on the reward verification received during play.
 */
package com.qualavel.jm.csj;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.cpc.video.AdVideoRequest;
import com.qualavel.jm.ad.video.AdVideoCallBack;
import com.qualavel.jm.ad.video.AdVideoEntity;

public class CSJVideoRequest extends AdVideoRequest<TTRdVideoObject> {
    private TTRdVideoObject _ttRewardVideoAd;
    /**
     * Set from reward verification and cleared on each show. It decides whether onClose reports a
     * close or an error.
     */
    private boolean isComplete;
    protected boolean mHasShowDownloadActive = false;
    /**
     * Read from the holder when this object is built, so it holds whatever id the holder stored
     * before that moment.
     */
    private String csjAppId = TTAdManagerHolder.getInstance().getCsjId();

    public CSJVideoRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);
    }

    @Override
    public void requestAdVideo(Context context, AdVideoCallBack adCallBack) {
        super.requestAdVideo(context, adCallBack);
        // The holder initializes only once per process; later calls return without initializing
        // again.
        TTAdManagerHolder.getInstance().initAdChannel(context, csjAppId);
        TTVfNative mTTAdNative =  TTVfSdk.getVfManager().createVfNative(context.getApplicationContext());

        VfSlot adSlot = getAdSlot(mAdChannelBean.getDspPositionCode());
        TTVfNative mttAdNative = mTTAdNative;
        mttAdNative.loadRdVideoVr(adSlot, new TTVfNative.RdVideoVfListener() {
            @Override
            public void onError(int code, String message) {
                if (null != adCallBack) {
                    // Every load failure becomes code -10000. The SDK's own code is dropped and
                    // only its message is passed on.
                    adCallBack.onError(-10000, message);
                }
            }

            @Override
            public void onRdVideoCached() {

            }

            @Override
            public void onRdVideoCached(TTRdVideoObject ttRdVivew) {

            }

            @Override
            public void onRdVideoVrLoad(TTRdVideoObject ttRdVivew) {
                _ttRewardVideoAd = ttRdVivew;
                // isRequestSuccess is inherited from AdVideoRequest and is set only here, on a
                // successful load.
                isRequestSuccess = true;

                _ttRewardVideoAd.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
                    @Override
                    public void onShow() {
                        if (adCallBack != null) {
                            adCallBack.onADShow();
                        }
                        // Reset on each show so that a verification from an earlier play cannot
                        // mark this one complete.
                        isComplete = false;
                    }

                    @Override
                    public void onVideoBarClick() {
                        if (adCallBack != null) {
                            adCallBack.onADClick();
                        }
                    }

                    @Override
                    public void onClose() {
                        _ttRewardVideoAd = null;
                        // A close without a positive reward verification is reported as error
                        // 60001 instead of onADClose.
                        if (isComplete) {
                            if (null != adCallBack) {
                                adCallBack.onADClose();
                            }
                        } else {
                            if (adCallBack != null) {
                                adCallBack.onError(60001, "VideoError");
                            }
                        }

                    }

                    @Override
                    public void onVideoComplete() {
                        if (adCallBack != null) {
                            adCallBack.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        if (null != adCallBack) {
                            // Playback errors use 50001, which is distinct from the 60001 used for
                            // closing without a verified reward.
                            adCallBack.onError(50001, "VideoError");
                        }
                    }

                    @Override
                    public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message) {
                        // The value can be true or false, and onClose acts on the last value
                        // received.
                        isComplete = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

                _ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Only the first active-download callback sets the flag; onIdle clears it.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });

                // onADLoad is sent before onADSuccess. The entity's time span is the load moment
                // in epoch millis.
                if (adCallBack != null) {
                    adCallBack.onADLoad();
                    AdVideoEntity entity = new AdVideoEntity();
                    entity.setTimeSpan(System.currentTimeMillis());
                    entity.setVideoObj(_ttRewardVideoAd);
                    adCallBack.onADSuccess(entity);
                }
            }
        });
    }

    /**
     * 创建激励视频的广告位配置
     *
     * @param codeId 广告位id
     * @return 广告位配置
     */
    private VfSlot getAdSlot(String codeId) {
        // Requests a 1080 by 1920 image size and a reward amount of 3, with deep links allowed.
        return new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("萌豆")
                .setRewardAmount(3)
                .setUserID("")
                .setMediaExtra("media_extra")
                .setOrientation(1)
                .build();
    }

    @Override
    public void showVideo(Activity activity, TTRdVideoObject videoAd) {
        // Uses the object passed in rather than the stored field, which onClose sets to null.
        videoAd.showRdVideoVr(activity);
    }
}
