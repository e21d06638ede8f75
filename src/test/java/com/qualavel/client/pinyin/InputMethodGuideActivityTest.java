/*
 * Steps InputMethodGuideActivity through its two checks by changing shadowed system state between
 * pause/resume cycles. The first change is the enabled input methods in InputMethodManager, and
 * the second is the default input method in secure settings. Each resume re-reads that state and
 * decides which step button is enabled; once both hold, the activity starts UserModeGuideActivity
 * and finishes. The user mode is stored and reloaded into UserModeUtils before the activity is
 * built.
 */
package com.qualavel.client.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.guide.UserModeGuideActivity;
import com.qualavel.client.ui.guid.InputGuidService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;

/** The keyboard guide: enable, then choose the keyboard; once both hold the start goes on. */
@RunWith(RobolectricTestRunner.class)
public class InputMethodGuideActivityTest {

    /**
     * Component id in package/class form, the format of Settings.Secure.DEFAULT_INPUT_METHOD; it
     * names the same package and class as the InputMethodInfo below.
     */
    private static final String IME_ID = "com.qualavel.duoduo/com.sohu.inputmethod.sogou.JianduoduoIME";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startedStorage() {
        // As App.onCreate does at the program's start.
    }

    @Test
    public void enablingAndChoosingTheKeyboardGoesOn() {
        SPUtils.putInt(context, "key_user_mode", 0);
        // Reloads the value just stored, so that UserModeUtils does not keep one read earlier in
        // the process.
        UserModeUtils.refreshUserMode(context);
        ActivityController<InputMethodGuideActivity> controller =
                Robolectric.buildActivity(InputMethodGuideActivity.class).setup();
        InputMethodGuideActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.findViewById(R.id.btn_enable_ime).isEnabled());
        // Only step one is available before the keyboard is enabled.
        assertFalse(activity.findViewById(R.id.btn_default_ime).isEnabled());

        // Step one opens the system's keyboard list, with the watcher that brings the guide back.
        activity.findViewById(R.id.btn_enable_ime).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadow.getNextStartedActivity().getAction());
        // The started service is the watcher. The settings screen and the service are taken from
        // separate shadow queues, one for activities and one for services.
        assertEquals(InputGuidService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Enabling is simulated through the shadow's enabled list, not through the settings
        // screen.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.qualavel.duoduo", "com.sohu.inputmethod.sogou.JianduoduoIME", "见萌输入法", null)));
        // The state set above is only seen after a pause/resume cycle.
        controller.pause().resume();
        assertFalse(activity.findViewById(R.id.btn_enable_ime).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_default_ime).isEnabled());
        assertFalse(activity.isFinishing());

        // Step two: chosen as the default, the start goes on to the user-mode choice.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, IME_ID);
        controller.pause().resume();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(UserModeGuideActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes after starting the next screen, so it does not stay in the back
        // stack.
        assertTrue(activity.isFinishing());
    }
}
