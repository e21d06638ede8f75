/*
 * Starts the keyboard service by hand, without ShownKeyboard, and checks typing on it end to end.
 * startInput resets process-wide singletons (skin manager, skin preference, engine and keyboard
 * manager) and builds the service. It then starts input on a plain text EditText, creates, lays
 * out and starts the input view, and idles the looper; every test relies on all of these steps
 * having run. press goes through ShownKeyboard.touch, so key lookup and finger events are shared
 * with the other tests. The tests cover ni'hao committed from the candidate bar with the 中/英
 * switch, delete taking back keys, and input starting under a keep-alive config.
 */
package com.qualavel.client.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.account.ui.LoginActivityTest;
import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The keyboard service as Android runs it: created, bound to an editor, its input view shown,
 * keys touched on the keyboard view and the text committed into the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinIMETest {

    private JianduoduoIME ime;
    private EditText editor;

    @Before
    public void startInput() {
        Application app = RuntimeEnvironment.getApplication();
        // What App.onCreate sets up for the keyboard's process (App itself needs the hot-patch
        // library, whose classes the JVM test host cannot verify).
        // A fresh process starts on the app's own skin, whatever an earlier test loaded.
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        // Both singletons are cleared before init, so SkinCompatManager.init builds a new manager
        // on a fresh preference instead of reusing the one an earlier test left behind.
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        // The engine is one per process; clear what an earlier test typed into it.
        IMCoreService.q();
        // So is the keyboard manager, which caches the mode an earlier test chose.
        ReflectionHelpers.setStaticField(KeyboardManager.class, "keyboardManager", null);
        // The service is only created here; input is started by hand below rather than through
        // showWindow as in ShownKeyboard.
        ime = Robolectric.buildService(JianduoduoIME.class).create().get();
        editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        // The same EditorInfo fills the editor's InputConnection and is passed to doStartInput and
        // onStartInputView, so both see one input type and package.
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.chat";
        // As the system does: the editor starts input, the service creates its input view and
        // starts it. (The host has no window manager to show the service's window in, so the
        // service is told that its input view is on screen.)
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        View input = ime.onCreateInputView();
        ime.setInputView(input);
        // isInputViewShown in InputMethodService needs both of these fields true; without a window
        // the service would never set them itself.
        ReflectionHelpers.setField(ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(ime, "mDecorViewVisible", true);
        // The width is fixed at 320 and the height capped at 470, the same bounds
        // ShownKeyboard.layout uses, so the key positions touch computes match the laid-out view.
        input.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 320, input.getMeasuredHeight());
        ime.onStartInputView(info, false);
        // Runs what onStartInputView posted to the main looper before any test presses a key.
        ShadowLooper.idleMainLooper();
    }

    /** Touches the key with the given label on the keyboard view, as a finger would. */
    private void press(String label) {
        press(label, 0);
    }

    private void press(String label, int code) {
        // With no hold time, touch sends the down and up events only 50 ms apart, a plain tap.
        ShownKeyboard.touch(ime, label, code, 0);
    }

    @Test
    public void pinyinTypedOnTheKeyboardGivesCandidatesAndTheChosenOneIsCommitted() {
        // The keyboard opens on the 9-key pinyin layout: 6 4 4 2 6 spell ni'hao.
        for (String key : new String[]{"MNO", "GHI", "GHI", "ABC", "MNO"}) {
            press(key);
        }
        assertEquals("ni'hao", ime.mComposingView.getComposStrTxt());
        RecyclerView candidates = ime.candidateContainerV2.findViewById(R.id.wordList);
        // Nothing reaches the editor while pinyin is composing; only the candidate click commits
        // text.
        assertEquals("", editor.getText().toString());
        // The candidate list has no children until it is measured and laid out; 1080 wide leaves
        // room for the first candidate at child 0.
        candidates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        candidates.layout(0, 0, 1080, 200);
        View first = candidates.getChildAt(0);
        // The row's tag holds the engine's candidate data, so its text is read without depending
        // on the row's layout.
        assertEquals("你好", ((JavaCandidateData) first.getTag()).m_text);
        first.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("你好", editor.getText().toString());

        // The 中/英 key turns to English: letters are composed as an English word.
        press(null, -2);
        // With a null label, touch finds the key by its code instead of its label.
        assertTrue(ime.mInputModeSwitcher.isEnglishWithSkb());
        press("q");
        assertEquals("q", ime.mComposingView.getComposStrTxt());
    }

    @Test
    public void deleteKeyTakesBackTheLastKeyUntilNothingIsComposed() {
        press("MNO");
        press("GHI");
        assertEquals("ni", ime.mComposingView.getComposStrTxt());
        // After one delete only the MNO key is left, and the bar shows o for it, not the n it
        // showed inside ni.
        press("删除");
        assertEquals("o", ime.mComposingView.getComposStrTxt());
        press("删除");
        // The second delete empties the composition; the editor stays empty because both deletes
        // went to the composing text.
        assertTrue(android.text.TextUtils.isEmpty(ime.mComposingView.getComposStrTxt()));
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void keyboardStartsOnTheNextEditorWhenTheKeepAliveConfigGivesNoInterval() throws Exception {
        // With the policy accepted, each new editor checks the server's keep-alive setting; this one
        // is switched on and names no interval ("cron").
        SPUtils.setPolicy(RuntimeEnvironment.getApplication(), true);
        ParameterConfig config = new ParameterConfig();
        // mainSwitch is on and no interval field is given; this is the case under test, where
        // input must still start on the next editor.
        config.app_main_process_conf = "{\"mainSwitch\":\"1\"}";
        try {
            ConfigUtils.saveConfig(config);
            // Waits until getPullMainProcessConfig returns a value, so onStartInputView below sees
            // the saved setting.
            LoginActivityTest.await(() -> ConfigUtils.getPullMainProcessConfig() != null);
            EditorInfo info = new EditorInfo();
            info.inputType = InputType.TYPE_CLASS_TEXT;
            info.packageName = "com.example.notes";
            // Starting input on a second editor is where the setting is read; the presses after it
            // show the keyboard still composes.
            ime.onStartInputView(info, false);
            press("MNO");
            press("GHI");
            assertEquals("ni", ime.mComposingView.getComposStrTxt());
        } finally {
            // Both static caches are cleared even when an assertion fails, so later tests in the
            // process do not see this config.
            ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
            ReflectionHelpers.setStaticField(ConfigUtils.class, "pullMainProcessConfig", null);
        }
    }
}
