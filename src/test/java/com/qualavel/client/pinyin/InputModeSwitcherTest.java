/*
 * Drives the running keyboard service through ShownKeyboard, whose ime and editor are copied into
 * fields. The tests press keys by label or key code and read back the layout resource, the input
 * mode and the labels shown. Each test gets a freshly started keyboard in @Before and destroys the
 * service in @After. KeyboardManager is a process-wide singleton, checked alongside the switcher.
 */
package com.qualavel.client.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.brinotia.inputmethod.R;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    private final ShownKeyboard shownKeyboard = new ShownKeyboard();
    private JianduoduoIME ime;
    private EditText editor;

    @Before
    public void startInput() {
        shownKeyboard.start();
        ime = shownKeyboard.ime;
        editor = shownKeyboard.editor;
    }

    @After
    public void stop() {
        // Ends this test's keyboard service before the next test starts another.
        shownKeyboard.service.destroy();
    }

    private void layout() {
        shownKeyboard.layout();
    }

    private void press(String label, int code) {
        shownKeyboard.press(label, code);
    }

    private void type(String labels) {
        shownKeyboard.type(labels);
    }

    /** The labels of the keys shown, row by row. */
    private String keys() {
        // Each row's labels are separated by spaces and the row ends with "| ", for example "q w e
        // … p | a s … l | ". The assertions compare prefixes or substrings of this.
        StringBuilder labels = new StringBuilder();
        // Reads the keyboard the view currently holds, so after a mode switch it reflects the new
        // layout.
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
        // keys() is also the failure message, so a failing assertion prints the labels actually
        // shown.
        assertTrue(keys(), keys().startsWith("， 分词 ABC DEF 删除 | 。 GHI JKL MNO 重输 |"));

        // The keyboard button of the toolbar opens the mode picker; its second mode is 26 keys.
        ime.qmimeToolBarContainer.findViewById(R.id.ivJianPanSwitch).performClick();
        // Layout is needed after the click so that the picker's list has view holders to click.
        layout();
        // The picker is taken as the last child, the view most recently added to the container.
        View picker = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        RecyclerView modes = picker.findViewById(R.id.inputModeRv);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idles 100 ms of main-looper time so that delayed posts from the mode choice run before
        // the assertions.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // KeyboardManager keeps the picked mode; 0 is the value the test expects alongside the
        // 26-key Chinese layout.
        assertEquals(0, KeyboardManager.getInstance().getKeyBoardMode(ime));
        assertEquals(R.xml.skb_k26_qwerty_zh, ime.mSkbContainer.getSkbLayout());
        assertTrue(keys(), keys().startsWith("q w e r t y u i o p | a s d f g h j k l | 分词 z x c v b n m 删除 |"));

        // 中/英 turns to the English letters and back.
        press(null, InputModeSwitcher.USERDEF_KEYCODE_LANG_2);
        // The same key code toggles: pressed once it goes to English, and pressed again below it
        // returns to 26-key Chinese.
        assertEquals(R.xml.skb_k26_qwerty, ime.mSkbContainer.getSkbLayout());
        assertTrue(KeyboardManager.getInstance().isEnglishMode());
        assertTrue(keys(), keys().contains("| ⇧ z x c v b n m 删除 | 符 123 , 空格 . "));
        press(null, InputModeSwitcher.USERDEF_KEYCODE_LANG_2);
        assertEquals(R.xml.skb_k26_qwerty_zh, ime.mSkbContainer.getSkbLayout());
        assertFalse(KeyboardManager.getInstance().isEnglishMode());

        // 123 shows the digits; 返回 goes back to the keyboard before it.
        press("123", 0);
        // The digits use the 9-key phone layout; pressing by label, with code 0, targets the key
        // shown as "123".
        assertEquals(R.xml.skb_k9_phone, ime.mSkbContainer.getSkbLayout());
        assertTrue(keys(), keys().startsWith("+ 1 2 3 删除 | - 4 5 6 . | * 7 8 9 @ |"));
        press("返回", 0);
        assertEquals(R.xml.skb_k26_qwerty_zh, ime.mSkbContainer.getSkbLayout());
        // Returning lands on the 26-key Chinese mode, the one shown before the digits.
        assertTrue(ime.mInputModeSwitcher.isChineseQweryMode());
    }

    /** The editor asks for the keyboard again, now as a field of the given type. */
    private void focus(int inputType) {
        // Set on the editor so that onCreateInputConnection fills the EditorInfo with this type.
        editor.setInputType(inputType);
        EditorInfo info = new EditorInfo();
        // doStartInput is the InputMethodService entry the framework calls when input starts. It
        // is reached by reflection, and false means a first start rather than a restart.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // Lets the work the keyboard posted while starting run before the mode is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTypeOfTheEditorChoosesTheKeyboard() {
        focus(InputType.TYPE_CLASS_NUMBER);
        // A number field gets a symbol mode with the phone keys, not the phone-number mode that a
        // phone field gets below.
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
        // Unlike the email field, a password field turns word composition off.
        assertFalse(ime.mInputModeSwitcher.isEnglishWordWithSkb());
        type("ab");
        // The letters reach the editor text directly because nothing is held in composition.
        assertEquals("ab", editor.getText().toString());
    }

    @Test
    public void shiftTappedTwiceLocksCapitalsUntilItIsTappedAgain() {
        // Switches to English first, because shift is tested on the English letters.
        press(null, InputModeSwitcher.USERDEF_KEYCODE_LANG_2);
        press(null, InputModeSwitcher.USERDEF_KEYCODE_SHIFT_1);
        press(null, InputModeSwitcher.USERDEF_KEYCODE_SHIFT_1);
        // Two taps in a row lock capitals rather than turning shift off again.
        assertTrue(ime.mInputModeSwitcher.isUpperCaseLocked());
        // Both letters come out upper case, so the lock survives the first letter.
        type("OK");
        press(null, InputModeSwitcher.USERDEF_KEYCODE_SHIFT_1);
        assertFalse(ime.mInputModeSwitcher.isUpperCase());
        type("ay");
        // English words are composed, so the text is read from the composing view, not the editor.
        assertEquals("OKay", ime.mComposingView.getComposStrTxt());
    }
}
