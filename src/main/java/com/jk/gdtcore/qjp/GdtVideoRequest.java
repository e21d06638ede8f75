package com.jk.gdtcore.qjp;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.jk.core.qjpsped.AdChannelBean;
import com.jk.core.qjpsped.video.AdVideoCallBack;
import com.jk.core.qjpsped.video.AdVideoEntity;
import com.jk.core.qjpsped.video.AdVideoRequest;
import com.jk.core.qjpsped.video.VideoDesConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

/**
 * Rewarded video request through GDT. The loaded RewardVideoAD itself is handed out as the video
 * object.
 */
public class GdtVideoRequest extends AdVideoRequest<RewardVideoAD> {

    private RewardVideoAD rewardVideoAD;
    /**
     * Read once when the object is built. An app id set on GDTAdManager later is not seen by this
     * instance.
     */
    private String appId = GDTAdManager.getInstance().getAppId();

    public GdtVideoRequest(AdChannelBean mAdChannelBean) {
        super(mAdChannelBean);
    }

    @Override
    public void requestAdVideo(Context context, VideoDesConfig videoDesConfig, AdVideoCallBack adCallBack) {
        super.requestAdVideo(context, videoDesConfig, adCallBack);
        // The field is assigned before loadAD, so the listener callbacks see this ad instance.
        rewardVideoAD = new RewardVideoAD(context, appId, this.mAdChannelBean.getDspPositionCode(), new RewardVideoADListener() {

            /**
             * 视频广告加载完毕，建议在此回调后进行广告展示
             */
            @Override
            public void onADLoad() {
                // Success is reported on load, before caching. onVideoCached only ever reports
                // failures.
                if (adCallBack != null) {
                    adCallBack.onADLoad();
                    AdVideoEntity adVideoEntity = new AdVideoEntity();
                    adVideoEntity.setTimeSpan(System.currentTimeMillis());
                    adVideoEntity.setVideoObj(rewardVideoAD);
                    adCallBack.onADSuccess(adVideoEntity);
                }
            }

            /**
             * 视频素材缓存成功，可在此回调后进行广告展示
             */
            @Override
            public void onVideoCached() {
                // An ad that is already shown or released reports an error, with the DSP code as
                // the message.
                if (rewardVideoAD == null || rewardVideoAD.hasShown()) {
                    if (adCallBack != null) {
                        adCallBack.onError(-1, String.valueOf(mAdChannelBean.getDspCode()));
                    }
                } else {
                    // One-second margin against the SDK expiry, compared with elapsedRealtime.
                    // Example: an expiry at 50000 ms fails from 49000 ms on.
                    long delta = 1000;
                    //因为广告在时间过期之后将不再播出，所以最好在展示前进行一次时间检查。这里给出了一段样例代码用于展示。
                    if (SystemClock.elapsedRealtime() >= (rewardVideoAD.getExpireTimestamp() - delta)) {
                        if (adCallBack != null) {
                            adCallBack.onError(-1, String.valueOf(mAdChannelBean.getDspCode()));
                        }
                        return;
                    }

                }

            }

            @Override
            public void onADShow() {
                if (adCallBack != null) {
                    adCallBack.onADShow();
                }
            }

            @Override
            public void onADClick() {
                if (adCallBack != null) {
                    adCallBack.onADClick();
                }
            }

            /**
             * 视频播放完成的时候回调
             */
            @Override
            public void onVideoComplete() {
                if (adCallBack != null) {
                    adCallBack.onVideoComplete();
                }
            }

            /**
             * 视频广告关闭的时候回调
             */
            @Override
            public void onADClose() {
                // Cleared so that a later onVideoCached treats the ad as gone.
                rewardVideoAD = null;//释放资源
                if (adCallBack != null) {
                    adCallBack.onADClose();
                }
            }

            /**
             * 奖励触发
             */
            @Override
            public void onReward(Map<String, Object> map) {
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onError(AdError error) {
                //加载广告失败的回调
                String message = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg());
                if (adCallBack != null) {
                    // The SDK code only appears in the message. The callback code is always
                    // -10000.
                    adCallBack.onError(-10000,message);
                }
            }
        });
        //加载广告
        rewardVideoAD.loadAD();
    }

    @Override
    public void showVideo(Activity context, RewardVideoAD rewardVideoAD) {
        // Shows the ad passed in, not the field, which is null after close.
        rewardVideoAD.showAD();
    }

}
