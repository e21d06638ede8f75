/*
 * Drives the shown keyboard through ShownKeyboard, started before and destroyed after each test,
 * and checks what the composing bar, candidate bar and editor hold after taps. The editor's action
 * listener records every action in actions, so the English test can check that enter sent exactly
 * one IME_ACTION_SEND. The tests cover pinyin on the 26 keys, English with shift, delete, enter
 * and digits, and a held delete. They also cover the syllable list beside the 9 keys and next-word
 * candidates after a commit.
 */
package com.qualavel.client.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.JavaCandidateData;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Typing on the running keyboard: pinyin on the 26 keys shown in the composing bar and a candidate
 * picked and committed; English letters, capitals, delete, enter and digits.
 */
@RunWith(RobolectricTestRunner.class)
public class SkbContainerTest {

    private final ShownKeyboard shownKeyboard = new ShownKeyboard();
    private JianduoduoIME ime;
    private EditText editor;
    private final List<Integer> actions = new ArrayList<>();

    @Before
    public void startInput() {
        shownKeyboard.start();
        ime = shownKeyboard.ime;
        editor = shownKeyboard.editor;
        // The listener returns the result of add, always true for an ArrayList, so the editor
        // treats every action as handled.
        editor.setOnEditorActionListener((view, action, event) -> actions.add(action));
    }

    @After
    public void stop() {
        shownKeyboard.service.destroy();
    }

    private void layout() {
        shownKeyboard.layout();
    }

    private void press(String label, int code) {
        shownKeyboard.press(label, code);
    }

    private void touch(String label, int code, long millis) {
        ShownKeyboard.touch(ime, label, code, millis);
    }

    private void type(String labels) {
        shownKeyboard.type(labels);
    }

    @Test
    public void pinyinTypedOnThe26KeysShowsInTheComposingBarAndThePickedCandidateIsCommitted() {
        // The user picks the 26-key pinyin keyboard in the toolbar's mode picker.
        ime.qmimeToolBarContainer.findViewById(R.id.ivJianPanSwitch).performClick();
        layout();
        // The picker opened by the toolbar button is the last child of the keyboard's container;
        // position 1 in its list is the 26-key pinyin mode.
        View picker = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        ((RecyclerView) picker.findViewById(R.id.inputModeRv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Lets work posted with a delay by the mode switch run, so the typed letters hit the
        // 26-key layout.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        type("nihao");
        // Letters typed one per key are split into syllables, with an apostrophe between them:
        // nihao is shown as ni'hao.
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
        // English letters stay in the composing bar until space, which commits qu followed by a
        // space.
        press("空格", 0);
        assertEquals("qu ", editor.getText().toString());

        // Shift gives one capital; delete takes back the last letter; enter commits the word and
        // sends the editor's action.
        press(null, InputModeSwitcher.USERDEF_KEYCODE_SHIFT_1);
        // Shift applies to one letter only: H comes out as a capital, while i and x are lower
        // case.
        type("Hix");
        assertEquals("Hix", ime.mComposingView.getComposStrTxt());
        press("删除", 0);
        // Enter commits the composed Hi and then fires the editor's send action once; the recorded
        // list holds just that action.
        press("发送", 0);
        assertEquals("qu Hi", editor.getText().toString());
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_SEND), actions);

        // After the 123 key, the digits go straight to the editor with nothing composed, landing
        // right after Hi.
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
        // Switching to English from the 26-key pinyin layout leaves nihao unsplit, unlike the
        // ni'hao of the first test.
        press(null, InputModeSwitcher.USERDEF_KEYCODE_LANG_2);
        type("nihao");
        assertEquals("nihao", ime.mComposingView.getComposStrTxt());
        press("空格", 0);
        assertEquals("nihao ", editor.getText().toString());
    }

    @Test
    public void holdingDeleteStopsAtTheEndOfThePinyinBeforeTheEditorsText() {
        // Text with the cursor at its end gives the delete key something to reach once the pinyin
        // is gone.
        editor.setText("你好");
        editor.setSelection(2);
        press("MNO", 0);
        press("GHI", 0);
        assertEquals("ni", ime.mComposingView.getComposStrTxt());
        // Delete is held for 2000 ms; it empties the two-key composition and then stops instead of
        // eating into 你好.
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
        // skb_left_list lists the syllables the two keys can spell, each child being a TextView.
        android.view.ViewGroup syllables = ime.mSkbContainer.findViewById(R.id.skb_left_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < syllables.getChildCount(); i++) {
            shown.append(((android.widget.TextView) syllables.getChildAt(i)).getText()).append(' ');
        }
        // The order as shown is the full syllables mi and ni, then o, then the single letters m
        // and n; each is followed by a space in the built string.
        assertEquals("mi ni o m n ", shown.toString());
        assertEquals("ni", ime.mComposingView.getComposStrTxt());
        // Tapping child 0 picks mi over the engine's first reading ni, and the candidates follow
        // it.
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
        // Committing the first candidate, 你好, turns the bar into next-word candidates for it.
        candidates.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The list is measured again because its content changed with the commit; before layout
        // there would be no child at 0.
        candidates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        candidates.layout(0, 0, 1080, 200);
        assertTrue(ime.candidateContainerV2.isThinksData());
        View next = candidates.getChildAt(0);
        String word = ((JavaCandidateData) next.getTag()).m_text;
        next.performClick();
        ShadowLooper.idleMainLooper();
        // The next word is committed right after 你好, with no separator between them.
        assertEquals("你好" + word, editor.getText().toString());
    }
}
