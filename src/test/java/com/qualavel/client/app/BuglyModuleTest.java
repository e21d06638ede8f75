/*
 * Resets the static flags that record crash reporting as started. It then replays the
 * application's onCreate before and after the privacy policy is accepted on GuideActivity's
 * dialog, and reads Bugly.applicationContext to see whether reporting was started.
 */
package com.qualavel.client.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.qualavel.duoduo.R;
import com.qualavel.duoduo.ui.GuideActivity;
import com.tencent.bugly.Bugly;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import common.support.base.BaseApp;

/**
 * Crash reporting waits for the privacy policy: the app's start leaves it off until the user
 * accepts the policy, which turns it on.
 */
@RunWith(RobolectricTestRunner.class)
public class BuglyModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void aProcessWithoutCrashReporting() {
        // Crash reporting starts once per process; an earlier test's process may have started it.
        ReflectionHelpers.setStaticField(BuglyModule.class, "init", false);
        ReflectionHelpers.setStaticField(Bugly.class, "a", false);
        // Null is what the first assertion expects while the policy is not accepted.
        ReflectionHelpers.setStaticField(Bugly.class, "applicationContext", null);
    }

    @Test
    public void theAppsStartTurnsCrashReportingOnOnceThePolicyIsAccepted() {
        // The start before the policy is accepted leaves it off.
        BaseApp.getInstance().onCreate();
        assertNull(Bugly.applicationContext);

        // The user accepts the policy; the next start turns it on.
        Robolectric.buildActivity(GuideActivity.class).setup();
        // The latest dialog is the one GuideActivity shows on setup; its allow button is the
        // user's acceptance.
        ShadowDialog.getLatestDialog().findViewById(R.id.allow_button).performClick();
        BaseApp.getInstance().onCreate();
        // assertSame means reporting must have been started with this exact Application instance.
        assertSame(app, Bugly.applicationContext);
    }
}
