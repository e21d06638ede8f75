/*
 * Runs the open-screen ad from its config through to a failure with no ad. The test first saves a
 * parameter config with the open ad enabled and has the server name a slot for act_kaiping_1, then
 * waits until AdConfigUtil fetches the ad config and ConfigUtils.openAdEnable reports true. It
 * then shows the ad on a plain Activity and expects exactly one onAdFailed, no onAdClose and no
 * started screen, even after the request's timer has run out. The tearDown method clears the
 * static configs so other tests start without them.
 */
package com.qualavel.jm.ad.openad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;
import common.support.model.config.ParameterConfig;
import common.support.net.IGetResultListener;
import common.support.utils.ConfigUtils;

/** The cold-start open-screen ad: the slot configured on the server is asked, has no ad, and the guide screen goes on. */
@RunWith(RobolectricTestRunner.class)
public class OpenAdHelperTest {

    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MMKV must be initialised before its storage is used.
        MMKV.initialize(app);
        server = new AppServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
        // The configs are process-wide; later tests start without them, as a fresh install does.
        ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
        ReflectionHelpers.setStaticField(ConfigUtils.class, "appOpenScreenConfig", null);
        ReflectionHelpers.setStaticField(AdConfigUtil.class, "config", null);
    }

    /**
     * A one-element array lets the anonymous listeners set the flag. The loop gives up after 10
     * seconds, and the final assert turns a timeout into a failure.
     */
    private static void waitFor(boolean[] flag) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!flag[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(flag[0]);
    }

    @Test
    public void configuredSlotWithoutAnAdGoesOnOnce() throws Exception {
        ParameterConfig parameters = new ParameterConfig();
        // enable 1 switches the open-screen ad on in the saved config.
        parameters.adOpenScreenConfig = "{\"enable\":1}";
        ConfigUtils.saveConfig(parameters);
        server.put("/emotion/advertise/config", JsonParser.parseString(
                "[{\"positionCode\":\"act_kaiping_1\",\"configList\":[{\"dspCode\":\"6\",\"dspPositionCode\":\"slot-open\"}]}]"));
        final boolean[] fetched = {false};
        // The listener's failure method is named fial; either callback ends the wait, and a
        // failure fails the test at once.
        AdConfigUtil.fetchAdConfig(app, new IGetResultListener() {
            @Override
            public void success(Object data) {
                fetched[0] = true;
            }

            @Override
            public void fial(Object data) {
                fail("config not fetched");
            }
        });
        waitFor(fetched);
        long end = System.currentTimeMillis() + 10000;
        // openAdEnable can become true after the fetch callback, so it is polled separately, with
        // the same 10-second limit.
        while (!ConfigUtils.openAdEnable() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        // A plain Activity serves as the guide screen that receives the ad's callbacks.
        Activity guide = Robolectric.buildActivity(Activity.class).setup().get();
        // Counts every onAdFailed call, so a second report from the timer would show as 2.
        final int[] failures = {0};
        final boolean[] failed = {false};
        OpenAdHelper.showOpenAd(guide, new OpenAdListener() {
            @Override
            public void onAdClose() {
                fail("there is no ad to close");
            }
        }, new IOpenAdFailedListener() {
            @Override
            public void onAdFailed() {
                failures[0]++;
                failed[0] = true;
            }
        });
        waitFor(failed);
        // The request's timer still runs out afterwards; the guide screen is told only once.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, failures[0]);
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
