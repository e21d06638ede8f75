/*
 * Opens the rewarded-video screen by its route with a slot code, a FROM of 3 and an ad channel
 * type of 6, then checks that the route resolves to AdActivity. It then runs that activity from
 * the captured intent and expects it to finish by itself with result code 258, which the test name
 * calls the no-retry result.
 */
package com.qualavel.jm.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.duoduo.HomeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import common.support.utils.ConstantKeys;

/** The rewarded-video screen opened by its route asks for an ad, gets none and hands its caller 258. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @Test
    public void noAdFinishesWithTheNoRetryResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before the route is built so that the navigation below runs after this step has
        // returned.
        HomeServer.awaitRoutes();
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_JM_AD).withString("CODE", "slot-1")
                .withInt("FROM", 3).withInt("AD_CHANNEL_TYPE", 6).navigation(app);
        // Navigation may post its start to the main looper, so the looper is drained before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the intent the router produced, so it gets the same CODE,
        // FROM and AD_CHANNEL_TYPE extras.
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, started).setup();
        // Drains callbacks the activity posts after setup, such as an ad-load result, so that the
        // finish can happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        AdActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(258, shadowOf(activity).getResultCode());
    }
}
