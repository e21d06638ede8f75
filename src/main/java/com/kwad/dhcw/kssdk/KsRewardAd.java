package com.kwad.dhcw.kssdk;

import android.app.Activity;

import com.dorvanor.base.rewardvideo.BaseRewardVideoAdListener;
import com.dorvanor.base.rewardvideo.IRewardVideoAd;
import com.dorvanor.base.rewardvideo.RewardAdParam;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * Rewarded video adapter. Interaction events go through one shared listener to the callback from
 * the most recent load.
 */
public class KsRewardAd implements IRewardVideoAd {


    private BaseRewardVideoAdListener baseRewardVideoAdListener;

    @Override
    public void loadAd(Activity activity, RewardAdParam param, BaseRewardVideoAdListener adListener) {

        try {
            // Stored before loading. Events from any ad this instance loaded then reach the latest
            // callback.
            baseRewardVideoAdListener = adListener;
            // Runs with the app id before the load manager is used.
            b.a(activity, param.getAppId());
            long ksAdPosId = Long.parseLong(param.getAdPosition());
            KsScene scene = new KsScene.Builder(ksAdPosId).build();
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (adListener != null) {
                        adListener.onAdError(code, msg);
                    }
                }

                @Override
                public void onRequestResult(int i) {

                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    if (list != null && !list.isEmpty()) {
                        // Only the first ad is used.
                        KsRewardVideoAd rewardVideoAd = list.get(0);
                        // Orientation 2 turns landscape on. Any other value plays with landscape
                        // off.
                        KsVideoPlayConfig videoConfig = new KsVideoPlayConfig.Builder()
                                .showLandscape(param.getOrientation() == 2)
                                .build();

                        // Attached before wrapping, so playback events are forwarded through
                        // baseRewardVideoAdListener.
                        rewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
                        c rewardAd = new c(activity, rewardVideoAd, videoConfig);
                        // adListener is not null-checked here, unlike on the error paths.
                        adListener.onRewardVideoAdLoad(rewardAd);

                    } else {
                        if (adListener != null) {
                            // A null or empty result is reported as 10001 with an empty message.
                            adListener.onAdError(10001, "");
                        }
                    }

                }
            });
        } catch (Throwable e) {
            // Any throwable, including a non-numeric position, is reported as code 0 with an empty
            // message.
            if (adListener != null) {
                adListener.onAdError(0, "");
            }
        }


    }

    private final KsRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new KsRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public final void onAdClicked() {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onAdClicked();
            }
        }

        @Override
        public final void onPageDismiss() {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onAdClose();
            }
        }

        @Override
        public final void onRewardVerify() {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onRewardVerify();
            }
        }

        // Skip-to-end is not forwarded.
        @Override
        public final void onVideoSkipToEnd(long value) {
        }

        @Override
        public final void onVideoPlayError(int errCode, int extra) {
            if (baseRewardVideoAdListener != null) {
                // extra is passed on as the message text.
                baseRewardVideoAdListener.onAdError(errCode, extra + "");
            }
        }

        @Override
        public final void onVideoPlayEnd() {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onVideoComplete();
            }
        }

        @Override
        public final void onVideoPlayStart() {
            if (baseRewardVideoAdListener != null) {
                baseRewardVideoAdListener.onAdShow();
            }

        }
    };
}
