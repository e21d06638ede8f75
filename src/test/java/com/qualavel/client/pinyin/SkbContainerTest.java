package com.qualavel.client.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Typing on the running keyboard: pinyin on the 26 keys shown in the composing bar and a candidate
 * picked and committed; English letters, capitals, delete, enter and digits.
 */
@RunWith(RobolectricTestRunner.class)
public class SkbContainerTest {

    private ServiceController<JianduoduoIME> service;
    private JianduoduoIME ime;
    private EditText editor;
    private final List<Integer> actions = new ArrayList<>();

    @Before
    public void startInput() {
        Application app = RuntimeEnvironment.getApplication();
        // What App.onCreate sets up for the keyboard's process (App itself needs the hot-patch
        // library, whose classes the JVM test host cannot verify).
        new BaseApp(app, 0, false, 0L, 0L, null).onBaseContextAttached(app);
        KVStorage.initialize(app);
        // A fresh process starts on the app's own skin, whatever an earlier test loaded.
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        // The engine (started again with the keyboard), the keyboard manager and the symbol panel
        // are one per process: clear what an earlier test left in them.
        IMCoreService.q();
        BaseApp.isInitSoSuccess = false;
        ReflectionHelpers.setStaticField(KeyboardManager.class, "keyboardManager", null);
        ReflectionHelpers.setStaticField(SymbolKBHelper.class, "symbolKBHelper", null);
        service = Robolectric.buildService(JianduoduoIME.class).create();
        ime = service.get();
        editor = new EditText(app);
        editor.setSingleLine();
        editor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editor.setOnEditorActionListener((view, action, event) -> actions.add(action));
        EditorInfo info = new EditorInfo();
        InputConnection connection = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // The system hands the key events of an input method to the focused editor; the
                // host has no input-method manager to do it.
                return editor.dispatchKeyEvent(event);
            }
        };
        info.packageName = "com.example.chat";
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // As the system does when the editor asks for the keyboard: the keyboard's window gets its
        // token and is shown, which creates the candidate and input views and starts the input.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        ReflectionHelpers.setField(ime, "mShowInputRequested", true);
        ime.showWindow(true);
        layout();
    }

    @After
    public void stop() {
        service.destroy();
    }

    private void layout() {
        View input = ReflectionHelpers.getField(ime, "mInputView");
        input.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 320, input.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    /** Touches the key with the given label (or, with a null label, code) as a finger would. */
    private void press(String label, int code) {
        touch(label, code, 0);
    }

    /** Touches the key and keeps the finger on it for the given time. */
    private void touch(String label, int code, long millis) {
        SkbContainer skb = ime.mSkbContainer;
        SoftKeyboard keyboard = skb.mSkv.getSoftKeyboard();
        assertNotNull(keyboard);
        SoftKey key = null;
        for (int row = 0; row < keyboard.getRowNum() && key == null; row++) {
            for (SoftKey k : keyboard.getKeyRowForDisplay(row).mSoftKeys) {
                if (label != null ? label.equals(k.getKeyLabel()) : k.getKeyCode() == code) {
                    key = k;
                    break;
                }
            }
        }
        assertNotNull(label, key);
        float x = skb.mSkv.getLeft() + (key.mLeft + key.mRight) / 2f;
        float y = skb.mSkv.getTop() + (key.mTop + key.mBottom) / 2f;
        long now = SystemClock.uptimeMillis();
        skb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        skb.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 + millis, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void type(String labels) {
        for (char c : labels.toCharArray()) {
            press(String.valueOf(c), 0);
        }
    }

    @Test
    public void pinyinTypedOnThe26KeysShowsInTheComposingBarAndThePickedCandidateIsCommitted() {
        // The user picks the 26-key pinyin keyboard in the toolbar's mode picker.
        ime.qmimeToolBarContainer.findViewById(R.id.ivJianPanSwitch).performClick();
        layout();
        View picker = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        ((RecyclerView) picker.findViewById(R.id.inputModeRv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        type("nihao");
        assertEquals("ni'hao", ime.mComposingView.getComposStrTxt());
        RecyclerView candidates = ime.candidateContainerV2.findViewById(R.id.wordList);
        View first = candidates.getChildAt(0);
        assertEquals("你好", ((JavaCandidateData) first.getTag()).m_text);
        first.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("你好", editor.getText().toString());
    }

    @Test
    public void englishLettersCapitalsDeleteEnterAndDigitsReachTheEditor() {
        // The 中/英 key turns the keyboard to English: the letters are composed as typed and the
        // space key commits them with a space.
        press(null, InputModeSwitcher.USERDEF_KEYCODE_LANG_2);
        type("qu");
        assertEquals("qu", ime.mComposingView.getComposStrTxt());
        press("空格", 0);
        assertEquals("qu ", editor.getText().toString());

        // Shift gives one capital; delete takes back the last letter; enter commits the word and
        // sends the editor's action.
        press(null, InputModeSwitcher.USERDEF_KEYCODE_SHIFT_1);
        type("Hix");
        assertEquals("Hix", ime.mComposingView.getComposStrTxt());
        press("删除", 0);
        press("发送", 0);
        assertEquals("qu Hi", editor.getText().toString());
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_SEND), actions);

        press("123", 0);
        type("42");
        assertEquals("qu Hi42", editor.getText().toString());
    }

    @Test
    public void lowerCaseEnglishAfterThe26KeyPinyinKeyboardIsCommittedAsTyped() {
        ime.qmimeToolBarContainer.findViewById(R.id.ivJianPanSwitch).performClick();
        layout();
        View picker = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        ((RecyclerView) picker.findViewById(R.id.inputModeRv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        press(null, InputModeSwitcher.USERDEF_KEYCODE_LANG_2);
        type("nihao");
        assertEquals("nihao", ime.mComposingView.getComposStrTxt());
        press("空格", 0);
        assertEquals("nihao ", editor.getText().toString());
    }

    @Test
    public void holdingDeleteStopsAtTheEndOfThePinyinBeforeTheEditorsText() {
        editor.setText("你好");
        editor.setSelection(2);
        press("MNO", 0);
        press("GHI", 0);
        assertEquals("ni", ime.mComposingView.getComposStrTxt());
        touch("删除", 0, 2000);
        assertTrue(android.text.TextUtils.isEmpty(ime.mComposingView.getComposStrTxt()));
        assertEquals("你好", editor.getText().toString());

        // A new press deletes from the editor.
        press("删除", 0);
        assertEquals("你", editor.getText().toString());
    }

    @Test
    public void aSyllableTappedBesideThe9KeysNarrowsTheCandidates() {
        press("MNO", 0);
        press("GHI", 0);
        android.view.ViewGroup syllables = ime.mSkbContainer.findViewById(R.id.skb_left_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < syllables.getChildCount(); i++) {
            shown.append(((android.widget.TextView) syllables.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("mi ni o m n ", shown.toString());
        assertEquals("ni", ime.mComposingView.getComposStrTxt());
        syllables.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("mi", ime.mComposingView.getComposStrTxt());
        RecyclerView candidates = ime.candidateContainerV2.findViewById(R.id.wordList);
        assertEquals("米", ((JavaCandidateData) candidates.getChildAt(0).getTag()).m_text);
    }

    @Test
    public void afterACommitTheBarOffersNextWordsAndOneTappedIsCommitted() {
        for (String key : new String[]{"MNO", "GHI", "GHI", "ABC", "MNO"}) {
            press(key, 0);
        }
        RecyclerView candidates = ime.candidateContainerV2.findViewById(R.id.wordList);
        candidates.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        candidates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        candidates.layout(0, 0, 1080, 200);
        assertTrue(ime.candidateContainerV2.isThinksData());
        View next = candidates.getChildAt(0);
        String word = ((JavaCandidateData) next.getTag()).m_text;
        next.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("你好" + word, editor.getText().toString());
    }
}
