/*
 * Covers what the keyboard shows on its first appearance. Before the policy is accepted it opens
 * the policy page. After that it shows the layout guide popup, preceded by the user-mode dialog
 * when no mode was set. An older service opens the guide activity by action instead. Before each
 * test, the skin, keyboard manager, cached user mode and the guide window's static state are
 * reset, so every test starts as a fresh process would. showKeyboard walks one service through
 * start input, view creation, window show and layout, then idles the looper, where the first-show
 * checks run.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.InputMethodGuideActivity;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.guide.dialog.UserModeGuideDialog;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.ui.KeyboardPermissionPolicyActivity;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

/**
 * What the keyboard shows the first time it comes up: the policy page until the policy is
 * accepted; then the layout guide over the keys (after the user-mode choice, if none was made);
 * an older keyboard service sends the user to the keyboard guide by its action instead.
 */
@RunWith(RobolectricTestRunner.class)
public class InputGuideWindowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<? extends InputMethodService> service;
    private InputMethodService ime;

    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        ReflectionHelpers.setStaticField(KeyboardManager.class, "keyboardManager", null);
        // -1 clears the cached user mode so the mode is read again from preferences.
        ReflectionHelpers.setStaticField(UserModeUtils.class, "userMode", -1);
        ReflectionHelpers.setStaticField(InputGuideWindow.class, "window", null);
        // The guide's static window and shown flag would otherwise carry over and suppress the
        // guide.
        ReflectionHelpers.setStaticField(InputGuideWindow.class, "mIsShow", false);
        InputEveryStatusMananger.getInstance().isWindowHidden = true;
    }

    @After
    public void forgetTheCachedUserMode() {
        ReflectionHelpers.setStaticField(UserModeUtils.class, "userMode", -1);
        // The guide's shown state is the process's: the next keyboard starts without it.
        ReflectionHelpers.setStaticField(InputGuideWindow.class, "window", null);
        ReflectionHelpers.setStaticField(InputGuideWindow.class, "mIsShow", false);
        // Each test assigns service in showKeyboard, so every test must call it before this runs.
        service.destroy();
    }

    /** The keyboard comes up in an editor, as the system shows it. */
    private void showKeyboard(Class<? extends InputMethodService> service) {
        this.service = Robolectric.buildService(service).create();
        ime = this.service.get();
        EditText editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.chat";
        // Starting input with a real editor's connection gives the service an editor to work
        // against.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        View input = ime.onCreateInputView();
        ime.setInputView(input);
        // These flags mark the input view as shown without the system's manager.
        ReflectionHelpers.setField(ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(ime, "mDecorViewVisible", true);
        // The system's input-method manager shows the keyboard's window; here the service shows it.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(android.os.IBinder.class, new android.os.Binder()));
        ime.getWindow().show();
        // The input view gets a size before onStartInputView runs.
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 1080, input.getMeasuredHeight());
        ime.onStartInputView(info, false);
        // Advancing 16 ms runs everything posted with a delay up to that long, including the
        // first-show checks.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    @Test
    public void beforeThePolicyIsAcceptedTheKeyboardOpensThePolicyPage() {
        // No policy has been stored in this fresh process, so the keyboard sends the user to the
        // policy page.
        showKeyboard(JianduoduoIME.class);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(KeyboardPermissionPolicyActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void firstShowOffersTheLayoutsAndTheChosenOneIsKept() {
        SPUtils.setPolicy(app, true);
        // Completing the user mode skips the mode dialog and goes straight to the layout guide.
        UserModeUtils.setCompleteUserMode(app);
        showKeyboard(JianduoduoIME.class);
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
        // While the guide is up the keyboard mode reads 1.
        assertEquals(1, KeyboardManager.getInstance().getKeyBoardMode(app));

        // Tapping the 26-key choice closes the guide and switches the mode to 0.
        guide.getContentView().findViewById(R.id.window_input_guide_26_input).performClick();
        assertFalse(guide.isShowing());
        assertEquals(0, KeyboardManager.getInstance().getKeyBoardMode(app));
        // The guide counts as shown once a layout has been picked.
        assertTrue(InputGuideWindow.isInputGuideShow());
    }

    @Test
    public void withoutAUserModeTheModeChoiceComesBeforeTheLayoutGuide() {
        SPUtils.setPolicy(app, true);
        showKeyboard(JianduoduoIME.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserModeGuideDialog);
        // No guide popup exists yet while the mode dialog is up.
        assertEquals(null, shadowOf(app).getLatestPopupWindow());
        // Dismissing the dialog posts the guide, so the looper runs once before the check.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void anOlderKeyboardServiceOpensTheKeyboardGuideByItsAction() {
        SPUtils.setPolicy(app, true);
        showKeyboard(PinyinIME.class);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.qualavel.client.pinyin.InputMethodGuideActivity", started.getAction());
        assertTrue(started.getBooleanExtra("key_inputmethod_from_keyboard", false));
        // The action resolves through the manifest to InputMethodGuideActivity, so the intent
        // works without naming a class.
        assertEquals(InputMethodGuideActivity.class.getName(), app.getPackageManager()
                .resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // The activity is built from the very intent the service started.
        InputMethodGuideActivity guide = Robolectric.buildActivity(InputMethodGuideActivity.class, started).setup().get();
        assertTrue(guide.findViewById(R.id.btn_enable_ime).isEnabled());
    }
}
