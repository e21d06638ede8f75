/*
 * Brings up the keyboard service the way the system shows it and drives it with touch events, for
 * the typing, mode and panel tests. start must run first. It prepares the process through
 * KeyboardRun, creates the service, starts input on a single-line editor with a send action, gives
 * the window a token and calls showWindow, then lays out the input view. The public fields it
 * fills are read by the tests, which destroy service afterwards. layout re-measures the current
 * input view after its content changes, and touch finds a key by label or code and sends a down
 * and an up at the key's centre.
 */
package com.qualavel.client.pinyin;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.sohu.inputmethod.sogou.JianduoduoIME;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The keyboard service shown on a single-line editor with a send action, as the system shows it
 * when the editor asks for the keyboard, and a finger on its keys: the typing, mode and panel tests.
 */
public class ShownKeyboard {
    public ServiceController<JianduoduoIME> service;
    public JianduoduoIME ime;
    public EditText editor;

    public ShownKeyboard start() {
        Application app = RuntimeEnvironment.getApplication();
        KeyboardRun.startProcess(app);
        service = Robolectric.buildService(JianduoduoIME.class).create();
        ime = service.get();
        editor = new EditText(app);
        // Single line with IME_ACTION_SEND makes the editor ask for the send action, which is the
        // 发送 key SkbContainerTest presses and checks through the editor's action listener.
        editor.setSingleLine();
        editor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        EditorInfo info = new EditorInfo();
        // With mutable false the wrapper passes every other call straight to the editor's own
        // connection.
        InputConnection connection = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // The system hands the key events of an input method to the focused editor; the
                // host has no input-method manager to do it.
                return editor.dispatchKeyEvent(event);
            }
        };
        info.packageName = "com.example.chat";
        // doStartInput is the framework's hidden entry point; restarting false makes this a first
        // start on this editor.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // As the system does when the editor asks for the keyboard: the keyboard's window gets its
        // token and is shown, which creates the candidate and input views and starts the input.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        // Marks a show as requested, as the framework does when an editor asks for the keyboard,
        // before showWindow is called.
        ReflectionHelpers.setField(ime, "mShowInputRequested", true);
        ime.showWindow(true);
        layout();
        return this;
    }

    public void layout() {
        // The framework's mInputView field is read back on every call instead of being kept, so
        // layout always measures the view that is current after a mode switch.
        View input = ReflectionHelpers.getField(ime, "mInputView");
        // 320 wide and at most 470 high: the keyboard takes its own height within that cap.
        input.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 320, input.getMeasuredHeight());
        // Posted work, such as views added after a click, runs before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** Touches the key with the given label (or, with a null label, code) as a finger would. */
    public void press(String label, int code) {
        touch(ime, label, code, 0);
    }

    public void type(String labels) {
        for (char c : labels.toCharArray()) {
            // Each character becomes one label, so type only matches keys whose labels are single
            // characters, such as the 26 keys or the English and digit layouts.
            press(String.valueOf(c), 0);
        }
    }

    /** Touches the key of the shown keyboard and keeps the finger on it for the given time. */
    public static void touch(PinyinIME ime, String label, int code, long millis) {
        SkbContainer skb = ime.mSkbContainer;
        SoftKeyboard keyboard = skb.mSkv.getSoftKeyboard();
        assertNotNull(keyboard);
        SoftKey key = null;
        // Rows are searched top to bottom and the search stops at the first match, so with
        // duplicate labels the upper, leftmost key wins.
        for (int row = 0; row < keyboard.getRowNum() && key == null; row++) {
            for (SoftKey k : keyboard.getKeyRowForDisplay(row).mSoftKeys) {
                if (label != null ? label.equals(k.getKeyLabel()) : k.getKeyCode() == code) {
                    key = k;
                    break;
                }
            }
        }
        // The label is the failure message, so a missing key names what was asked for (null when
        // the search was by code).
        assertNotNull(label, key);
        // Key bounds are relative to the keyboard view, and adding the view's left and top gives
        // container coordinates. For example, a key from 0 to 32 in a view at left 0 is touched at
        // x 16.
        float x = skb.mSkv.getLeft() + (key.mLeft + key.mRight) / 2f;
        float y = skb.mSkv.getTop() + (key.mTop + key.mBottom) / 2f;
        long now = SystemClock.uptimeMillis();
        skb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper runs for millis with the finger still down, so timers that fire while a key
        // is held, as in the hold-delete test, get their chance.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        // The up event comes 50 ms plus the hold time after the down, so a zero hold still reads
        // as a short tap.
        skb.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 + millis, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
