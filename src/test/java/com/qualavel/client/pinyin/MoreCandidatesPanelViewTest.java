package com.qualavel.client.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.popwindow.candidate.MoreCandidateWindowProxy;
import com.qualavel.client.popwindow.candidate.MoreCandidatesPanelView;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The running keyboard's more-candidates panel, opened from the candidate bar's arrow, the
 * composing-text editor opened by tapping the pinyin in the composing bar, and the candidate bar
 * loading more candidates when swiped to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreCandidatesPanelViewTest {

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

    @Test
    public void arrowOpensThePanelWithTheCandidatesAndThePickedOneIsCommitted() {
        for (String key : new String[]{"MNO", "GHI", "GHI", "ABC", "MNO"}) {
            press(key, 0);
        }
        ime.candidateContainerV2.findViewById(R.id.arrow_expand_btn).performClick();
        layout();
        assertTrue(ime.moreCandidatesWindow.isShowing());
        MoreCandidatesPanelView panel = ((MoreCandidateWindowProxy) ime.moreCandidatesWindow)._moreCandidatePanelView;
        assertEquals(ime.keyboardWindowContainer, panel.getParent());
        RecyclerView candidates = panel.findViewById(R.id.rv_candidate);
        candidates.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        candidates.layout(0, 0, 320, 300);
        assertTrue(candidates.getAdapter().getItemCount() > 5);
        View second = candidates.findViewHolderForAdapterPosition(1).itemView;
        String text = ((android.widget.TextView) second.findViewById(R.id.labelTv)).getText().toString();
        second.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(text, editor.getText().toString());
        assertFalse(ime.moreCandidatesWindow.isShowing());
    }

    @Test
    public void tappingTheComposingPinyinOpensItsEditorWhereAKeyGoesInAtTheCursor() {
        // On the 26 keys (picked in the toolbar's mode picker), "nhao" is typed and the missing i
        // put in after the n.
        ime.qmimeToolBarContainer.findViewById(R.id.ivJianPanSwitch).performClick();
        layout();
        View picker = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        ((RecyclerView) picker.findViewById(R.id.inputModeRv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        type("nhao");
        assertEquals("nhao", ime.mComposingView.getComposStrTxt());
        ime.mComposingView.findViewById(R.id.tv_left_pinyin).performClick();
        PopupWindow popup = ime.mComposingView.mComposeEditPopup;
        assertTrue(popup.isShowing());
        EditText edit = popup.getContentView().findViewById(R.id.composeEdit);
        assertEquals("nhao", edit.getText().toString());
        edit.setSelection(1);
        press("i", 0);
        assertEquals("ni'hao", ime.mComposingView.getComposStrTxt());
        assertEquals("ni'hao", edit.getText().toString());
        assertEquals(2, edit.getSelectionEnd());
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp")
    public void swipingTheCandidateBarToItsEndLoadsMoreCandidatesIntoIt() {
        press("MNO", 0);
        press("GHI", 0);
        ShadowLooper.idleMainLooper();
        // On a wide screen the bar holds its first 40 candidates with room to spare.
        RecyclerView bar = ime.candidateContainerV2.findViewById(R.id.wordList);
        List<JavaCandidateData> shown = ime.candidateContainerV2.wordAdapter.getData();
        assertEquals(40, shown.size());
        // A slow swipe to the left, let go without a fling.
        long start = SystemClock.uptimeMillis();
        float x = 500;
        bar.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int step = 1; step <= 20; step++) {
            x -= 5;
            bar.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 1000, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(start, start + 21_000, MotionEvent.ACTION_UP, x, 20, 0));
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(80, shown.size());
        // Each cell shows the candidate at its place, the newly loaded ones included.
        assertTrue(bar.getChildCount() > 40);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View cell = bar.getChildAt(i);
            assertSame(shown.get(bar.getChildAdapterPosition(cell)), cell.getTag());
        }
    }
}
