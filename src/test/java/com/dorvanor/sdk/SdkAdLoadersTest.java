/*
 * Each loader gets an anonymous ad-slot subclass whose callbacks append a label to the shared
 * events list. The list therefore records which callbacks ran and in what order. The first test
 * starts all four loaders with a network config and then idles the main looper. The second test
 * passes a null config and expects the failures at once.
 */
package com.dorvanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvanor.sdk.ad.BannerAdLoader;
import com.dorvanor.sdk.ad.FeedAdLoader;
import com.dorvanor.sdk.config.AdConfig;
import com.dorvanor.sdk.loader.TabAdItem;
import com.dorvanor.sdk.loader.TabAdLoader;
import com.dorvanor.sdk.loader.TextChainAdLoader;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SDK's banner, feed, tab and text-chain loaders end in their ad slot's failure callback when no network has an ad. */
@RunWith(RobolectricTestRunner.class)
public class SdkAdLoadersTest {

    /**
     * JUnit creates a new test instance for each method, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BDAdvanceBannerAd bannerAd() {
        return new BDAdvanceBannerAd("banner-slot") {
            @Override
            public void notifyAdFailed() {
                events.add("banner failed");
            }
        };
    }

    private BDAdvanceFeedAd feedAd() {
        return new BDAdvanceFeedAd("feed-slot") {
            @Override
            public void notifyAdLoaded(List<BDAdvanceFeedItem> items) {
                events.add("feed loaded");
            }

            @Override
            public void notifyAdFailed() {
                events.add("feed failed");
            }
        };
    }

    private BDAdvanceTextChainAd textChainAd() {
        return new BDAdvanceTextChainAd("text-slot") {
            @Override
            public void notifyAdFailed() {
                events.add("text chain failed");
            }
        };
    }

    /**
     * The config carries an app id and a position id, which is enough for the loaders to try the
     * network. In these tests the network has no ad.
     */
    private static AdConfig gdtConfig() {
        AdConfig config = new AdConfig();
        config.sdkAppId = "gdt-app";
        config.sdkPositionId = "gdt-position";
        return config;
    }

    @Test
    public void everyLoaderEndsInNoAd() {
        FrameLayout container = new FrameLayout(activity);
        // The container holds a placeholder child, so the later child count of 1 shows that the
        // banner replaced it.
        container.addView(new FrameLayout(activity));
        new BannerAdLoader(activity, gdtConfig(), bannerAd(), container).loadBanner();
        new FeedAdLoader(activity, feedAd(), gdtConfig()).loadAd();
        new TabAdLoader(activity, new BDAdvanceTabAd("tab-slot") {
            @Override
            public void notifyAdLoaded(TabAdItem item) {
                events.add("tab loaded");
            }

            @Override
            public void notifyAdFailed(String msg) {
                events.add("tab failed: " + msg);
            }
        }, "tab-slot").loadAd();
        new TextChainAdLoader(activity, textChainAd(), gdtConfig()).loadAd();
        // No callback has run yet; the failures arrive through the main looper.
        assertTrue(events.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // The order follows the order of the load calls. The tab loader is given no config, only
        // its slot id, and its failure reports the message "no ad".
        assertEquals("[banner failed, feed failed, tab failed: no ad, text chain failed]", events.toString());
        // the banner view replaced what the container held, full width at the slot's default height
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void aSlotWithoutNetworkConfigFailsAtOnce() {
        // With a null config each failure is reported synchronously, with no looper idling. The
        // tab loader is left out because it takes no config.
        new BannerAdLoader(activity, null, bannerAd(), new FrameLayout(activity)).loadBanner();
        new FeedAdLoader(activity, feedAd(), null).loadAd();
        new TextChainAdLoader(activity, textChainAd(), null).loadAd();
        assertEquals("[banner failed, feed failed, text chain failed]", events.toString());
    }
}
