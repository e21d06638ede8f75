/*
 * Opens the upload-settings screen with the guide extra against a local HomeServer and inspects
 * the latest popup window that the Robolectric application shadow recorded. Each case starts its
 * own server in setUp and stops it in tearDown, so no case sees another case's responses.
 */
package com.fennetec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.brinotia.jb.makeexpression.ui.MyUploadSecretActivity;
import com.qualavel.duoduo.HomeServer;

import appserver.AppServer;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The privacy guide over my upload settings: shown when asked for while the switch is off, gone on a tap. */
@RunWith(RobolectricTestRunner.class)
public class GuideWindowManagerTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The Robolectric application is reused to build intents and to look up the popup windows
        // it recorded.
        app = RuntimeEnvironment.getApplication();
        // HomeServer.start gives a server that must be stopped in tearDown.
        server = HomeServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds and sets up the screen, then advances the main looper clock by 200 ms. Showing the
     * guide is posted to the looper, so the popup exists only after this wait.
     */
    private void openSettingsWithTheGuide() {
        // The boolean extra is what asks the screen for the guide.
        Intent intent = new Intent(app, MyUploadSecretActivity.class).putExtra("intent_my_upload_secret_show_guide", true);
        Robolectric.buildActivity(MyUploadSecretActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void guideShowsAndATapClosesIt() {
        openSettingsWithTheGuide();
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        // A click on the popup's content view is enough to dismiss it.
        guide.getContentView().performClick();
        assertFalse(guide.isShowing());
    }

    @Test
    public void noGuideOnceTheSwitchIsOn() {
        // The switch is stored before the screen is built, so the screen reads it as on.
        // getLatestPopupWindow then stays null, because no popup was ever shown in this case.
        SPUtils.putBoolean(BaseApp.getContext(), "key_my_upload_switch", true);
        openSettingsWithTheGuide();
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}
