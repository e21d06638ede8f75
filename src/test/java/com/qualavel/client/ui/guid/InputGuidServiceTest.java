/*
 * Checks InputGuidService, the watcher started from the keyboard guide's enable button.
 * startFromTheGuide clicks that button, checks which service it started, clears the activities the
 * click started, and runs the service with the same intent. One test makes the keyboard appear in
 * the enabled input method list and polls for the guide to be restarted; the other sends Home-key
 * broadcasts and counts restarts against the static jumpFromBackground counter. Because the
 * service works in the background, the tests wait on real time instead of only idling the looper.
 */
package com.qualavel.client.ui.guid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.InputMethodGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The watcher that the keyboard guide starts while the user is in the system's keyboard list:
 * once the keyboard is enabled it brings the guide back; the Home key brings it back at most twice.
 */
@RunWith(RobolectricTestRunner.class)
public class InputGuidServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceController<InputGuidService> startFromTheGuide() {
        InputMethodGuideActivity guide = Robolectric.buildActivity(InputMethodGuideActivity.class).setup().get();
        // Clicking enable both records the service start and may start other activities; the
        // started service intent is taken from the guide's shadow.
        guide.findViewById(R.id.btn_enable_ime).performClick();
        Intent started = shadowOf(guide).getNextStartedService();
        assertEquals(InputGuidService.class.getName(), started.getComponent().getClassName());
        // Pending activity starts from the click are drained from both the application and the
        // guide, so later getNextStartedActivity calls only see what the service starts.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(guide).getNextStartedActivity();
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first start
        // would.
        return Robolectric.buildService(InputGuidService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void enablingTheKeyboardBringsTheGuideBackOnce() throws Exception {
        ServiceController<InputGuidService> service = startFromTheGuide();
        // While the keyboard is not yet enabled, 700 ms of watching must not bring the guide back.
        Thread.sleep(700);
        assertNull(shadowOf(app).getNextStartedActivity());

        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Listing an input method with this package and this IME class is what counts as the
        // keyboard being enabled.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.qualavel.duoduo", "com.sohu.inputmethod.sogou.JianduoduoIME", "见萌输入法", null)));
        Intent back = null;
        // Polls every 50 ms for up to five seconds, since the service notices the change on its
        // own schedule.
        long end = System.currentTimeMillis() + 5000;
        while (back == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            back = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(back);
        assertEquals(InputMethodGuideActivity.class.getName(), back.getComponent().getClassName());
        // The guide is restarted with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The jump is used up: a second enabling finds nothing to do.
        InputGuideJumper.jumpToInputMethodGuideActivity();
        // A direct second jump starts nothing, so the restart happens only once per start of the
        // service.
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }

    @Test
    public void homeKeyBringsTheGuideBackAtMostTwice() {
        // The counter is static, so it is reset first; otherwise an earlier test's Home presses
        // would use up the allowance.
        ReflectionHelpers.setStaticField(InputGuideJumper.class, "jumpFromBackground", 0);
        ServiceController<InputGuidService> service = startFromTheGuide();
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // Three Home presses are sent, but only two may restart the guide.
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(home);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(InputMethodGuideActivity.class.getName(), first.getComponent().getClassName());
        // The second press also restarted the guide, and the third started nothing.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Other closings of the system dialogs are not the Home key.
        ReflectionHelpers.setStaticField(InputGuideJumper.class, "jumpFromBackground", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }
}
