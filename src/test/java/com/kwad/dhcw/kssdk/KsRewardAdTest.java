package com.kwad.dhcw.kssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dorvanor.base.fullvideo.FullVideoAdListener;
import com.dorvanor.base.fullvideo.FullVideoAdParam;
import com.dorvanor.base.rewardvideo.BaseRewardVideoAdListener;
import com.dorvanor.base.rewardvideo.RewardAdParam;
import com.dorvanor.base.rewardvideo.RewardVideoAdItem;
import com.kwad.sdk.api.KsDrawAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Kuaishou adapters' requests end in their callers' error callbacks when the network has no ad; a rendered draw ad hands out its view. */
@RunWith(RobolectricTestRunner.class)
public class KsRewardAdTest {

    private final List<String> errors = new ArrayList<>();

    private BaseRewardVideoAdListener rewardListener() {
        return new BaseRewardVideoAdListener() {
            @Override
            public void onAdError(int code, String msg) {
                errors.add(code + ":" + msg);
            }

            @Override
            public void onRewardVideoAdLoad(RewardVideoAdItem ad) {
                errors.add("loaded");
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onRewardVerify() {
            }

            @Override
            public void onVideoComplete() {
            }
        };
    }

    @Test
    public void rewardAndFullVideoRequestsEndInNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new KsRewardAd().loadAd(activity, new RewardAdParam("ks-app", "9001", 2), rewardListener());
        new KsFullVideoAd().loadFullVideoAd(activity, new FullVideoAdParam("ks-app", "9002", 1), new FullVideoAdListener() {
            @Override
            public void onAdError(int code, String msg) {
                errors.add(code + ":" + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad() {
                errors.add("loaded");
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[40003:no ad, 40003:no ad]", errors.toString());
    }

    @Test
    public void positionThatIsNoNumberIsReportedAsCodeZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new KsRewardAd().loadAd(activity, new RewardAdParam("ks-app", "slot-a", 1), rewardListener());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0:]", errors.toString());
    }

    @Test
    public void renderedDrawAdHandsOutItsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View drawView = new View(activity);
        a item = new a(activity, new KsDrawAd() {
            @Override
            public View getDrawView(Context context) {
                return drawView;
            }

            @Override
            public void setAdInteractionListener(AdInteractionListener listener) {
            }
        }, null);
        item.render();
        assertSame(drawView, item.getAdView());
    }
}
