package com.kwad.dhcw.kssdk;

import android.content.Context;

import com.dorvanor.base.feedvideo.BaseAdvanceFeedVideoAdItem;
import com.dorvanor.base.feedvideo.BaseAdvanceFeedVideoListener;
import com.dorvanor.base.feedvideo.FeedAdParam;
import com.dorvanor.base.feedvideo.FeedVideoAdListener;
import com.dorvanor.base.feedvideo.IFeedVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw-video feed adapter over KsAdSDK.
 */
public class KsFeedVideoAd implements IFeedVideoAd {

    @Override
    public void loadAd(Context context, FeedAdParam param, FeedVideoAdListener listener) {

        try {
            // Runs with the app id before the load manager is used.
            b.a(context, param.getAppId());
            // A non-numeric position throws, and the catch below reports it as code 0.
            long ksAdPosId = Long.parseLong(param.getAdPosition());
            // Exactly one ad is requested.
            KsScene scene = new KsScene.Builder(ksAdPosId)
                    .adNum(1)
                    .build();

            KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // listener is used without a null check here, so callers must pass a non-null
                    // one.
                    listener.onAdvanceAdError(code, msg);
                }

                @Override
                public void onDrawAdLoad(List<KsDrawAd> ksDrawAdList) {
                    if (ksDrawAdList != null && !ksDrawAdList.isEmpty()) {
                        List<BaseAdvanceFeedVideoAdItem> ksFeedAdList = new ArrayList<>();
                        for (KsDrawAd ksDrawAd : ksDrawAdList) {
                            BaseAdvanceFeedVideoAdItem drawFeedAdvanceAd = new a(context, ksDrawAd, listener);
                            // Each item gets the shared listener below and is rendered before the
                            // list is delivered.
                            drawFeedAdvanceAd.registerViewForInteraction(feedVideoAdListener);
                            drawFeedAdvanceAd.render();
                            ksFeedAdList.add(drawFeedAdvanceAd);
                        }
                        listener.onLoadList(ksFeedAdList);
                    } else {
                        // A null or empty result is reported as 10001 with an empty message.
                        listener.onAdvanceAdError(10001, "");
                    }
                }
            });
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdvanceAdError(0, "");
            }
        }

    }

    /**
     * Every method is empty, so events through this listener are dropped.
     */
    private final BaseAdvanceFeedVideoListener.FeedVideoAdListener feedVideoAdListener = new BaseAdvanceFeedVideoListener.FeedVideoAdListener() {
        @Override
        public final void onAdShow() {

        }

        @Override
        public final void onAdClicked() {

        }

        @Override
        public final void onAdClose() {

        }

        @Override
        public final void onPlayError() {

        }

        @Override
        public final void onPlayCompleted() {

        }
    };
}
