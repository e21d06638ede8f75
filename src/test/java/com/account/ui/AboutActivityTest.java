/*
 * Checks the About screen two ways. An ARouter navigation to the About route must start
 * AboutActivity, and the screen must show the version name prefixed with V. A config placed
 * directly into ConfigUtils must fill the WeChat field while the QQ field stays empty.
 */
package com.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.account.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.duoduo.HomeServer;

import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.ConstantKeys;
import common.support.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The Me tab's About row: its route opens AboutActivity, which shows the app's version. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutRouteShowsTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before navigating so the About route is available for the lookup below.
        HomeServer.awaitRoutes();

        ARouter.getInstance().build(ConstantKeys.ACITIVTY_ABOUT).navigation(app);
        // The start may be posted to the main looper, and idling it makes the intent visible to
        // getNextStartedActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // The expected text is built from DeviceUtils at test time, so a version name of 1.2.0
        // must show as V1.2.0.
        assertEquals("V" + DeviceUtils.getVersionName(app), ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
    }

    @Test
    public void aConfigWithoutAQqGroupShowsTheWeChatAccount() {
        ParameterConfig config = new ParameterConfig();
        config.weChatAccount = "jianmeng";
        // The private static field is set directly, so no config fetch is involved: weChatAccount
        // is set and the QQ group keeps its default.
        ReflectionHelpers.setStaticField(ConfigUtils.class, "config", config);
        try {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            assertEquals("jianmeng", ((TextView) about.findViewById(R.id.tvWchatNum)).getText().toString());
            assertEquals("", ((TextView) about.findViewById(R.id.tvQQNum)).getText().toString());
        } finally {
            // Resetting the field to null in finally keeps this config out of later tests in the
            // same process.
            ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
        }
    }
}
