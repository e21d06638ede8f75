/*
 * Checks that a route path opens its activity and carries the extra given to it, once
 * HomeServer.awaitRoutes has seen the routes registered.
 */
package com.alibaba.android.arouter.routes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.account.ui.DestroyAccountStepOneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.duoduo.HomeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.support.utils.ConstantKeys;

/**
 * A screen's path opens it through ARouter, registered the way App does it (register, then init):
 * there are no dex files to scan here, so ARouter finds the route classes only through the
 * registered names.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {

    @Test
    public void pathOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Navigation only resolves after the routes are registered, so the test waits for that
        // first.
        HomeServer.awaitRoutes();

        ARouter.getInstance().build(ConstantKeys.ACTIVITY_DESTROY).withString("from", "setting").navigation(app);
        // ARouter starts the activity on the main thread, so the looper is idled before reading
        // the started intent.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DestroyAccountStepOneActivity.class.getName(), started.getComponent().getClassName());
        // The from extra set on the route comes through on the started intent unchanged.
        assertEquals("setting", started.getStringExtra("from"));
    }
}
