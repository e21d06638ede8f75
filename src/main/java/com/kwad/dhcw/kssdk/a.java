package com.kwad.dhcw.kssdk;

import android.content.Context;
import android.view.View;

import com.dorvanor.base.feedvideo.BaseAdvanceFeedVideoAdItem;
import com.dorvanor.base.feedvideo.BaseAdvanceFeedVideoListener;
import com.dorvanor.base.feedvideo.FeedVideoAdListener;
import com.kwad.sdk.api.KsDrawAd;

/**
 * 一条快手 draw 视频广告：渲染出广告视图，交互事件转给注册的回调
 */
final class a implements BaseAdvanceFeedVideoAdItem {
    private final Context context;
    private final KsDrawAd drawAd;
    private final FeedVideoAdListener loadListener;
    private View adView;

    a(Context context, KsDrawAd drawAd, FeedVideoAdListener loadListener) {
        this.context = context;
        this.drawAd = drawAd;
        this.loadListener = loadListener;
    }

    @Override
    public void registerViewForInteraction(final BaseAdvanceFeedVideoListener.FeedVideoAdListener listener) {
        drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onVideoPlayError() {
                listener.onPlayError();
            }

            @Override
            public void onVideoPlayEnd() {
                listener.onPlayCompleted();
            }
        });
    }

    @Override
    public void render() {
        adView = drawAd.getDrawView(context);
        if (adView == null) {
            loadListener.onAdvanceAdError(10001, "");
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }
}
