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
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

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
 * The running keyboard's layouts: it opens on the 9-key pinyin keys, the mode picker above the
 * keys turns it to the 26-key ones (KeyboardManager keeps the choice), and the mode keys switch
 * through InputModeSwitcher to English, to digits and back.
 */
@RunWith(RobolectricTestRunner.class)
public class InputModeSwitcherTest {

    private ServiceController<JianduoduoIME> service;
    private JianduoduoIME ime;
    private EditText editor;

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
        skb.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void type(String labels) {
        for (char c : labels.toCharArray()) {
            press(String.valueOf(c), 0);
        }
    }

    /** The labels of the keys shown, row by row. */
    private String keys() {
        StringBuilder labels = new StringBuilder();
        SoftKeyboard keyboard = ime.mSkbContainer.mSkv.getSoftKeyboard();
        for (int row = 0; row < keyboard.getRowNum(); row++) {
            for (SoftKey key : keyboard.getKeyRowForDisplay(row).mSoftKeys) {
                labels.append(key.getKeyLabel()).append(' ');
            }
            labels.append("| ");
        }
        return labels.toString();
    }

    @Test
    public void keyboardShowsTheKeysOfEachModeAndTheModeKeysSwitchBetweenThem() {
        assertEquals(R.xml.skb_k9_pinyin, ime.mSkbContainer.getSkbLayout());
        assertTrue(keys(), keys().startsWith("， 分词 ABC DEF 删除 | 。 GHI JKL MNO 重输 |"));

        // The keyboard button of the toolbar opens the mode picker; its second mode is 26 keys.
        ime.qmimeToolBarContainer.findViewById(R.id.ivJianPanSwitch).performClick();
        layout();
        View picker = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        RecyclerView modes = picker.findViewById(R.id.inputModeRv);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, KeyboardManager.getInstance().getKeyBoardMode(ime));
        assertEquals(R.xml.skb_k26_qwerty_zh, ime.mSkbContainer.getSkbLayout());
        assertTrue(keys(), keys().startsWith("q w e r t y u i o p | a s d f g h j k l | 分词 z x c v b n m 删除 |"));

        // 中/英 turns to the English letters and back.
        press(null, InputModeSwitcher.USERDEF_KEYCODE_LANG_2);
        assertEquals(R.xml.skb_k26_qwerty, ime.mSkbContainer.getSkbLayout());
        assertTrue(KeyboardManager.getInstance().isEnglishMode());
        assertTrue(keys(), keys().contains("| ⇧ z x c v b n m 删除 | 符 123 , 空格 . "));
        press(null, InputModeSwitcher.USERDEF_KEYCODE_LANG_2);
        assertEquals(R.xml.skb_k26_qwerty_zh, ime.mSkbContainer.getSkbLayout());
        assertFalse(KeyboardManager.getInstance().isEnglishMode());

        // 123 shows the digits; 返回 goes back to the keyboard before it.
        press("123", 0);
        assertEquals(R.xml.skb_k9_phone, ime.mSkbContainer.getSkbLayout());
        assertTrue(keys(), keys().startsWith("+ 1 2 3 删除 | - 4 5 6 . | * 7 8 9 @ |"));
        press("返回", 0);
        assertEquals(R.xml.skb_k26_qwerty_zh, ime.mSkbContainer.getSkbLayout());
        assertTrue(ime.mInputModeSwitcher.isChineseQweryMode());
    }

    /** The editor asks for the keyboard again, now as a field of the given type. */
    private void focus(int inputType) {
        editor.setInputType(inputType);
        EditorInfo info = new EditorInfo();
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTypeOfTheEditorChoosesTheKeyboard() {
        focus(InputType.TYPE_CLASS_NUMBER);
        assertEquals(InputModeSwitcher.MODE_SKB_SYMBOL1_EN, ime.mInputModeSwitcher.getInputMode());
        assertEquals(R.xml.skb_k9_phone, ime.mSkbContainer.getSkbLayout());
        focus(InputType.TYPE_CLASS_PHONE);
        assertEquals(InputModeSwitcher.MODE_SKB_PHONE_NUM, ime.mInputModeSwitcher.getInputMode());
        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        assertEquals(R.xml.skb_k26_qwerty, ime.mSkbContainer.getSkbLayout());
        assertTrue(ime.mInputModeSwitcher.isEnglishWordWithSkb());

        // A password takes its letters one by one, never composed into words.
        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        assertEquals(R.xml.skb_k26_qwerty, ime.mSkbContainer.getSkbLayout());
        assertFalse(ime.mInputModeSwitcher.isEnglishWordWithSkb());
        type("ab");
        assertEquals("ab", editor.getText().toString());
    }

    @Test
    public void shiftTappedTwiceLocksCapitalsUntilItIsTappedAgain() {
        press(null, InputModeSwitcher.USERDEF_KEYCODE_LANG_2);
        press(null, InputModeSwitcher.USERDEF_KEYCODE_SHIFT_1);
        press(null, InputModeSwitcher.USERDEF_KEYCODE_SHIFT_1);
        assertTrue(ime.mInputModeSwitcher.isUpperCaseLocked());
        type("OK");
        press(null, InputModeSwitcher.USERDEF_KEYCODE_SHIFT_1);
        assertFalse(ime.mInputModeSwitcher.isUpperCase());
        type("ay");
        assertEquals("OKay", ime.mComposingView.getComposStrTxt());
    }
}
