package com.kwad.dhcw.kssdk;

import android.app.Activity;
import android.content.Context;

import com.dorvanor.base.fullvideo.FullVideoAdListener;
import com.dorvanor.base.fullvideo.FullVideoAdParam;
import com.dorvanor.base.fullvideo.IFullVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * Full-screen video adapter. It keeps only the ad from the latest load, and show uses whatever
 * that load stored.
 */
public class KsFullVideoAd implements IFullVideoAd {

    private KsFullScreenVideoAd mFullScreenVideoAd;

    private int orientation;

    @Override
    public void loadFullVideoAd(Context context, FullVideoAdParam param, FullVideoAdListener adListener) {

        try {

            // Runs with the app id before the load manager is used.
            b.a(context, param.getAppId());
            // A non-numeric position throws and is reported from the catch as code 0.
            long ksAdPosId = Long.parseLong(param.getAdPosition());
            KsScene scene = new KsScene.Builder(ksAdPosId).build();
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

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
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    if (list != null && !list.isEmpty()) {
                        // Only the first ad is used; any others are ignored.
                        mFullScreenVideoAd = list.get(0);
                        // Captured at load and applied at show. A value of 2 selects landscape.
                        orientation = param.getOrientation();
                        if (adListener != null) {
                            // Load is reported before the enable check, so a disabled ad gives
                            // onFullScreenVideoAdLoad followed by onAdError(10001).
                            adListener.onFullScreenVideoAdLoad();
                        }

                        if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {

                            // The interaction listener is attached only to an enabled ad.
                            mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                @Override
                                public void onAdClicked() {
                                    if (adListener != null) {
                                        // Ad clicks map to the video-bar click callback.
                                        adListener.onAdVideoBarClick();
                                    }
                                }

                                @Override
                                public void onPageDismiss() {
                                    if (adListener != null) {
                                        adListener.onAdClose();
                                    }
                                }

                                @Override
                                public void onVideoPlayError(int code, int extra) {

                                    if (adListener != null) {
                                        // The extra code becomes the message as decimal text.
                                        adListener.onAdError(code, extra + "");
                                    }
                                }

                                @Override
                                public void onVideoPlayStart() {
                                    if (adListener != null) {
                                        // onAdShow fires when playback starts.
                                        adListener.onAdShow();
                                    }
                                }

                                @Override
                                public void onVideoPlayEnd() {
                                    if (adListener != null) {
                                        adListener.onVideoComplete();
                                    }
                                }

                                @Override
                                public void onSkippedVideo() {
                                    if (adListener != null) {
                                        adListener.onSkippedVideo();
                                    }
                                }
                            });
                        } else {
                            if (adListener != null) {
                                adListener.onAdError(10001, "");
                            }
                        }

                    } else {
                        // A null or empty result is reported as 10001 with an empty message.
                        if (adListener != null) {
                            adListener.onAdError(10001, "");
                        }
                    }

                }
            });
        } catch (Throwable e) {
            // Any throwable, including from b.a or parsing, is reported as code 0 with an empty
            // message.
            if (adListener != null) {
                adListener.onAdError(0, "");
            }
        }


    }

    @Override
    public void showFullVideoAd(Activity activity) {

        // Does nothing until a load has stored an ad.
        if (mFullScreenVideoAd != null) {

            if (orientation == 2) {

                KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                        .showLandscape(true)
                        .build();
                mFullScreenVideoAd.showFullScreenVideoAd(activity, config);
            } else {

                // A null config leaves playback options to the SDK defaults.
                mFullScreenVideoAd.showFullScreenVideoAd(activity, null);
            }

        }
    }

}
