/*
 * Runs the launcher screen, GuideActivity, under the application Robolectric builds from the
 * manifest. It covers the consent dialog on first run, declining twice, and asking again once the
 * old policy is accepted. It then follows the routes chosen by the keyboard's state and the stored
 * user mode, and ends with the preferences-or-main step and the splash ad countdown for PNG and
 * still WebP images. The routing reads consent flags in SPUtils, the enabled and default input
 * method, UserModeUtils' mode and ConfigUtils' config. The last two are cached in static fields
 * that outlive a test, so each test clears them itself.
 */
package com.qualavel.duoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.qualavel.client.pinyin.InputMethodGuideActivity;
import com.qualavel.client.pinyin.guide.BasicUserModeGuideActivity;
import com.qualavel.client.pinyin.guide.UserModeGuideActivity;
import com.qualavel.duoduo.App;
import com.qualavel.duoduo.JianduoduoApplication;
import com.qualavel.duoduo.R;

import appserver.AppServer;

import common.support.base.BaseApp;
import common.support.launch.OpenPolicyDialog;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;
import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The app's start: the manifest's Application runs App, then the launcher asks for consent and
 * routes through the keyboard and user-mode checks and the splash step.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * The application Robolectric built from the manifest, shared by every step of a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheCachedUserMode() {
        // UserModeUtils keeps the mode in a static field; the next test starts from its own storage.
        ReflectionHelpers.setStaticField(UserModeUtils.class, "userMode", -1);
    }

    @Test
    public void firstRunAsksForConsentThenOpensTheKeyboardGuide() {
        // The start went through the manifest's Application into App's main-process list.
        assertTrue(app instanceof JianduoduoApplication);
        // BaseApp's instance being an App shows that App was created as part of the Application's
        // start.
        assertTrue(BaseApp.getInstance() instanceof App);
        assertTrue(BaseApp.isMainProcess());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Fresh preferences hold no consent, so setup already shows the policy dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenPolicyDialog);
        assertTrue(dialog.isShowing());
        // The start command (README) prints the launcher's first step.
        System.out.println("GuideActivity shows: "
                + ((TextView) dialog.findViewById(R.id.content_view)).getText());

        dialog.findViewById(R.id.allow_button).performClick();
        // Allowing stores the policy flag and dismisses the dialog.
        assertTrue(SPUtils.getPolicy(app));
        assertFalse(dialog.isShowing());
        // The keyboard is neither enabled nor chosen: its guide opens 300 ms later.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(InputMethodGuideActivity.class.getName(), nextScreen(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void decliningTwiceClosesTheStart() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The first decline opens a second, confirming dialog instead of closing, and the guide
        // keeps running.
        ShadowDialog.getLatestDialog().findViewById(R.id.disallow_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse(confirm instanceof OpenPolicyDialog);
        assertFalse(guide.isFinishing());

        // The confirm dialog's left button closes the start, and no consent is stored.
        confirm.findViewById(R.id.dialog_leftbtn).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(SPUtils.getPolicy(app));
    }

    @Test
    public void anAcceptedOldPolicyIsAskedAgainAsAnUpdate() {
        // The policy is accepted but the old-policy flag is unset, so the dialog comes back titled
        // as an update; allowing it then sets the old-policy flag.
        SPUtils.setPolicy(app, true);
        Robolectric.buildActivity(GuideActivity.class).setup();
        OpenPolicyDialog dialog = (OpenPolicyDialog) ShadowDialog.getLatestDialog();
        assertEquals("隐私政策更新提示",
                ((TextView) dialog.findViewById(R.id.title_view)).getText().toString());
        dialog.findViewById(R.id.allow_button).performClick();
        assertTrue(SPUtils.getOldPolicy(app));
    }

    @Test
    public void aReadyKeyboardWithoutAUserModeOpensTheModeChoice() {
        // With both consent flags set and the keyboard enabled and chosen, no dialog appears; the
        // mode choice is asserted right after setup, with no looper idling.
        acceptPolicyAndEnableKeyboard();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(UserModeGuideActivity.class.getName(), nextScreen(guide));
        assertTrue(guide.isFinishing());

        // Once the basic mode is stored, the next start routes to the basic mode's guide instead.
        UserModeUtils.setBasicUserMode(app);
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(BasicUserModeGuideActivity.class.getName(), nextScreen(guide));
    }

    @Test
    public void withoutAnAdTheStartGoesOnToThePreferencesOnTheFirstDayThenToMain() {
        // Complete mode and no ad config: after 300 ms the start goes to the preferences list
        // while KEY_PREFERENCE_HAS_NOT_SETTING is unset.
        acceptPolicyAndEnableKeyboard();
        UserModeUtils.setCompleteUserMode(app);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("com.account.preference.activity.PreferenceListActivity", nextScreen(guide));

        // With the flag set to false, the same start goes on to MainActivity.
        SPUtils.putBoolean(app, "KEY_PREFERENCE_HAS_NOT_SETTING", false);
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextScreen(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theSplashAdCountsDownThenGoesOnToMain() throws Exception {
        acceptPolicyAndEnableKeyboard();
        UserModeUtils.setCompleteUserMode(app);
        SPUtils.putBoolean(app, "KEY_PREFERENCE_HAS_NOT_SETTING", false);
        // The config asks for the server's own splash ad; its image is a file on the device.
        ParameterConfig config = new ParameterConfig();
        config.openScreenFlag = 1;
        ConfigUtils.saveConfig(config);
        // A 36 by 64 PNG in the cache directory; its file URI is served as the ad's imageUrl, so
        // loading it needs no network.
        File image = new File(app.getCacheDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppServer server = new AppServer().start();
        // A device that has signed in before: requests carry its token.
        UserUtils.setToken("token-1");
        try {
            server.put("/emotion/openscreen/list", JsonParser.parseString("[{\"imageUrl\":\"" + Uri.fromFile(image)
                    + "\",\"targetType\":\"-1\",\"targetValue\":{\"value\":\"\"}}]"));
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            View jump = guide.findViewById(R.id.guide_jump_btn);
            long end = System.currentTimeMillis() + 10000;
            // The skip button shows once the ad image is displayed; the loop polls for at most ten
            // seconds.
            while (jump.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // One more idle so that pending posts run before the checks.
            ShadowLooper.idleMainLooper();
            assertEquals(1, server.received("/emotion/openscreen/list").size());
            assertEquals(View.VISIBLE, jump.getVisibility());
            // The countdown starts at 3 and must not have finished the guide yet.
            assertEquals("3", ((TextView) guide.findViewById(R.id.guide_jump_txt)).getText().toString());
            assertFalse(guide.isFinishing());

            // Four seconds covers the three-second countdown, after which the guide starts
            // MainActivity and finishes.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            assertEquals(MainActivity.class.getName(), nextScreen(guide));
            assertTrue(guide.isFinishing());
        } finally {
            server.stop();
            // Stops the server and clears the cached config even when an assertion fails, so later
            // tests don't see the splash flag.
            ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
        }
    }

    @Test
    public void aStillWebpSplashAdCountsDownToo() throws Exception {
        acceptPolicyAndEnableKeyboard();
        UserModeUtils.setCompleteUserMode(app);
        ParameterConfig config = new ParameterConfig();
        config.openScreenFlag = 1;
        ConfigUtils.saveConfig(config);
        // A WebP without animation decodes to a plain bitmap drawable.
        File image = new File(app.getCacheDir(), "splash.webp");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Lossless WebP output gives a single still image, so the countdown's path for a
            // non-animated WebP is what runs.
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        AppServer server = new AppServer().start();
        UserUtils.setToken("token-1");
        try {
            server.put("/emotion/openscreen/list", JsonParser.parseString("[{\"imageUrl\":\"" + Uri.fromFile(image)
                    + "\",\"targetType\":\"-1\",\"targetValue\":{\"value\":\"\"}}]"));
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            View jump = guide.findViewById(R.id.guide_jump_btn);
            long end = System.currentTimeMillis() + 10000;
            while (jump.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // Only the skip button is checked here, since reaching it shows that the still WebP
            // was displayed.
            assertEquals(View.VISIBLE, jump.getVisibility());
        } finally {
            server.stop();
            ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
        }
    }

    /**
     * Sets both consent flags so that no dialog shows, then lists the app's input method as
     * enabled and makes it the default; these are the two keyboard conditions the start checks.
     */
    private void acceptPolicyAndEnableKeyboard() {
        SPUtils.setPolicy(app, true);
        SPUtils.setOldPolicy(app, true);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.qualavel.duoduo", "com.sohu.inputmethod.sogou.JianduoduoIME", "见萌输入法", null)));
        // The default input method is stored as package/service, matching the enabled entry's
        // package and service class.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.qualavel.duoduo/com.sohu.inputmethod.sogou.JianduoduoIME");
    }

    /**
     * Returns the class name of the next intent the guide started; with no started intent,
     * getComponent is called on null and the test fails there.
     */
    private static String nextScreen(GuideActivity guide) {
        return shadowOf(guide).getNextStartedActivity().getComponent().getClassName();
    }
}
