package com.qualavel.duoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.qualavel.client.pinyin.InputMethodGuideActivity;
import com.qualavel.client.pinyin.guide.BasicUserModeGuideActivity;
import com.qualavel.client.pinyin.guide.UserModeGuideActivity;
import com.qualavel.duoduo.App;
import com.qualavel.duoduo.JianduoduoApplication;
import com.qualavel.duoduo.R;

import common.support.base.BaseApp;
import common.support.launch.OpenPolicyDialog;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The app's start: the manifest's Application runs App, then the launcher asks for consent and
 * routes through the keyboard and user-mode checks and the splash step.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunAsksForConsentThenOpensTheKeyboardGuide() {
        // The start went through the manifest's Application into App's main-process list.
        assertTrue(app instanceof JianduoduoApplication);
        assertTrue(BaseApp.getInstance() instanceof App);
        assertTrue(BaseApp.isMainProcess());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenPolicyDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.allow_button).performClick();
        assertTrue(SPUtils.getPolicy(app));
        assertFalse(dialog.isShowing());
        // The keyboard is neither enabled nor chosen: its guide opens 300 ms later.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(InputMethodGuideActivity.class.getName(), nextScreen(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void decliningTwiceClosesTheStart() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.disallow_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse(confirm instanceof OpenPolicyDialog);
        assertFalse(guide.isFinishing());

        confirm.findViewById(R.id.dialog_leftbtn).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(SPUtils.getPolicy(app));
    }

    @Test
    public void anAcceptedOldPolicyIsAskedAgainAsAnUpdate() {
        SPUtils.setPolicy(app, true);
        Robolectric.buildActivity(GuideActivity.class).setup();
        OpenPolicyDialog dialog = (OpenPolicyDialog) ShadowDialog.getLatestDialog();
        assertEquals("隐私政策更新提示",
                ((android.widget.TextView) dialog.findViewById(R.id.title_view)).getText().toString());
        dialog.findViewById(R.id.allow_button).performClick();
        assertTrue(SPUtils.getOldPolicy(app));
    }

    @Test
    public void aReadyKeyboardWithoutAUserModeOpensTheModeChoice() {
        acceptPolicyAndEnableKeyboard();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(UserModeGuideActivity.class.getName(), nextScreen(guide));
        assertTrue(guide.isFinishing());

        UserModeUtils.setBasicUserMode(app);
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(BasicUserModeGuideActivity.class.getName(), nextScreen(guide));
    }

    @Test
    public void withoutAnAdTheStartGoesOnToThePreferencesOnTheFirstDayThenToMain() {
        acceptPolicyAndEnableKeyboard();
        UserModeUtils.setCompleteUserMode(app);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("com.account.preference.activity.PreferenceListActivity", nextScreen(guide));

        SPUtils.putBoolean(app, "KEY_PREFERENCE_HAS_NOT_SETTING", false);
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextScreen(guide));
        assertTrue(guide.isFinishing());
    }

    private void acceptPolicyAndEnableKeyboard() {
        SPUtils.setPolicy(app, true);
        SPUtils.setOldPolicy(app, true);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.qualavel.duoduo", "com.sohu.inputmethod.sogou.JianduoduoIME", "见萌输入法", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.qualavel.duoduo/com.sohu.inputmethod.sogou.JianduoduoIME");
    }

    private static String nextScreen(GuideActivity guide) {
        return shadowOf(guide).getNextStartedActivity().getComponent().getClassName();
    }
}
