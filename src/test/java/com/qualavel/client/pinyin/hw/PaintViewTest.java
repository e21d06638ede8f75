/*
 * Drives handwriting on the running keyboard started by KeyboardRun. switchToHandwriting taps the
 * third row of the toolbar's mode picker and returns the PaintView inside mSkbContainer. stroke
 * then feeds it one touch sequence, and 700 ms of main-looper time lets recognition commit the top
 * candidate. The full-screen test gives the keyboard's window a token and shows it first, so the
 * full-screen window can open over it, and then draws on that window's own PaintView.
 */
package com.qualavel.client.pinyin.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.KeyboardRun;
import com.qualavel.client.pinyin.widiget.dialog.HwFullWindow;
import com.sohu.inputmethod.sogou.JianduoduoIME;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;


/**
 * Handwriting on the running keyboard: the mode picker switches to the handwriting keyboard, a
 * stroke drawn on its PaintView goes to the engine's recognizer, and the top candidate is put into
 * the editor once the pen rests.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintViewTest {

    /**
     * Holds the service controller, the editor and the layout pass that the tests use through its
     * fields.
     */
    private final KeyboardRun run = new KeyboardRun();
    private JianduoduoIME ime;

    @Before
    public void startKeyboard() {
        ime = run.start().ime;
    }

    @After
    public void stop() {
        // Each test builds a new service, which is destroyed here.
        run.service.destroy();
    }

    /** Picks the handwriting keyboard in the toolbar's mode picker, as the user does. */
    private PaintView switchToHandwriting() {
        ime.qmimeToolBarContainer.findViewById(R.id.ivJianPanSwitch).performClick();
        run.layout();
        View picker = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        RecyclerView modes = picker.findViewById(R.id.inputModeRv);
        // The third row of the mode picker is the handwriting keyboard. Running 100 ms of the main
        // looper lets the delayed switch happen before the new keyboard is laid out.
        modes.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        run.layout();
        // The paint view is found inside the key container after the switch and layout, not inside
        // the picker.
        return ime.mSkbContainer.findViewById(R.id.skb_paint_view);
    }

    /** Draws one stroke through the given view-local points, as a finger would. */
    private static void stroke(PaintView view, int... xy) {
        // Raw coordinates are the view's screen position plus each point, and setLocation then
        // makes the view read view-local x and y. The first point is DOWN, the last is UP and the
        // rest are MOVE, each pair 20 ms after the one before. For example, four points give DOWN
        // at 0 ms, MOVE at 20 ms, MOVE at 40 ms and UP at 60 ms. A single point gives only DOWN,
        // because the first test wins.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 10, action, at[0] + xy[i], at[1] + xy[i + 1], 0);
            event.setLocation(xy[i], xy[i + 1]);
            view.dispatchTouchEvent(event);
        }
    }

    @Test
    public void strokeOnTheHandwritingKeyboardIsRecognizedAndPutIntoTheEditor() {
        PaintView paint = switchToHandwriting();
        assertEquals(View.VISIBLE, paint.getVisibility());
        // A stroke that is nearly flat, from x 40 to 300 at y about 100, is drawn to be read as
        // the horizontal-stroke character.
        stroke(paint, 40, 100, 120, 102, 200, 101, 300, 100);
        // The pen rests for the recognition delay: the top candidate goes into the editor.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals("一", run.editor.getText().toString());
    }

    @Test
    public void fullScreenHandwritingWindowRecognizesAStroke() {
        // The user's choice of full-screen handwriting.
        KeyboardManager.getInstance().setFullHwStatus(true);
        // The system gives the keyboard's window its token and shows it: the full-screen window
        // opens over it.
        ReflectionHelpers.setField(ime.getWindow(), "mDecor", null);
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(android.os.IBinder.class, new android.os.Binder()));
        // Showing the window after giving it a token lets HwFullWindow attach above it.
        ime.getWindow().show();
        switchToHandwriting();
        // The keyboard mode reads 6 after the switch while full-screen handwriting is on.
        assertEquals(6, KeyboardManager.getInstance().getKeyBoardMode(ime));
        // The full-screen window is read from a private field of the key container, and it must be
        // showing before it is drawn on.
        HwFullWindow window = ReflectionHelpers.getField(ime.mSkbContainer, "mHwFullWindow");
        assertTrue(window.isShowing());
        PaintView paint = window.findViewById(R.id.id_full_paint_view);
        // A stroke that is nearly vertical, from y 40 to 300 at x about 300, is expected to come
        // out as the vertical-stroke character.
        stroke(paint, 300, 40, 302, 120, 301, 200, 300, 300);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals("丨", run.editor.getText().toString());
    }
}
