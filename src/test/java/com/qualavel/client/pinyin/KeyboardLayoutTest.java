package com.qualavel.client.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brinotia.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The R.xml.skb_* keyboards as XmlKeyboardLoader reads them and SoftKeyboardView hit-tests them. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTest {

    private static SoftKeyboard load(int id) {
        SoftKeyboard keyboard = new XmlKeyboardLoader(RuntimeEnvironment.getApplication()).loadKeyboard(id);
        assertNotNull(keyboard);
        keyboard.setSkbCoreSize(1000, 800);
        return keyboard;
    }

    @Test
    public void everyKeyboardLoadsWithKeys() throws Exception {
        for (java.lang.reflect.Field field : R.xml.class.getFields()) {
            if (field.getName().startsWith("skb_")) {
                SoftKeyboard keyboard = load(field.getInt(null));
                assertTrue(field.getName(), keyboard.getRowNum() > 0 && keyboard.getKeyCenterPosArr().length > 0);
            }
        }
    }

    @Test
    public void touchesMapToTheKeysOfTheLayout() {
        SoftKeyboard qwerty = load(R.xml.skb_k26_qwerty_zh);
        SoftKey q = qwerty.mapToKey(50, 100);
        assertEquals(KeyEvent.KEYCODE_Q, q.getKeyCode());
        assertEquals("q", q.getKeyLabel());
        assertTrue(q.isKeyCodeKey());
        assertEquals(50, q.pressX);
        SoftKey delete = qwerty.mapToKey(990, 500);
        assertEquals(KeyEvent.KEYCODE_DEL, delete.getKeyCode());
        assertTrue(delete.repeatable());

        // The 9-key keyboard sends the digits, each standing for its letters.
        SoftKey six = load(R.xml.skb_k9_pinyin).mapToKey(700, 300);
        assertEquals('6', six.getKeyCode());
        assertEquals("MNO", six.getKeyLabel());
    }

    @Test
    public void toggleStatesChangeTheKeys() {
        SoftKeyboard english = load(R.xml.skb_k26_qwerty);
        int search = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.toggle_enter_search));
        int upper = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.toggle_en_upper));
        int hash = english.getStateHashCode();
        english.enableToggleStates(new int[]{upper, search}, 2, 0);
        assertEquals("Q", english.mapToKey(50, 100).getKeyLabel());
        assertEquals("搜索", english.mapToKey(990, 700).getKeyLabel());
        assertTrue(hash != english.getStateHashCode());

        english.enableToggleStates(new int[0], 0, 0);
        assertEquals("q", english.mapToKey(50, 100).getKeyLabel());
    }
}
