/*
 * Hosts the welfare tab fragment, taps its bean centre item as a signed-in user, and checks the
 * intent this starts. It then builds that activity from the intent and polls until the centre has
 * sent its home-page request once.
 */
package com.qualavel.duoduo.home.welfare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.galvono.jm.md.ui.MdCenterActivity;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.R;

import appserver.AppServer;

import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The welfare tab: a signed-in user's tap on the bean centre opens it, and the centre loads its home page. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTabTest {
    private static final String MD_HOME = "/jdd-commerce/bean/center/homepage/v1";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void beanCentreOpensFromTheTabAndLoads() throws Exception {
        // The login flag is set before the fragment is created, so the tab sees a signed-in user.
        UserUtils.setPhoneLogin(true);
        // Answered with an empty object; only the number of requests is checked.
        server.put(MD_HOME, JsonParser.parseString("{}"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WelfareTab().createFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        host.findViewById(R.id.md_center_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MdCenterActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(1, started.getIntExtra("APP_MD_FROM", -1));

        // The started intent is only recorded, so the activity is built from it by hand.
        Robolectric.buildActivity(MdCenterActivity.class, started).setup();
        long end = System.currentTimeMillis() + 10000;
        // The home-page request completes asynchronously, so the loop idles and sleeps in 5 ms
        // steps for up to ten seconds.
        while (server.received(MD_HOME).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(1, server.received(MD_HOME).size());
    }
}
