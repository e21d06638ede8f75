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
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;
import com.qualavel.client.popwindow.candidate.MoreCandidateWindowProxy;
import com.qualavel.client.popwindow.candidate.MoreCandidatesPanelView;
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
 * The running keyboard's more-candidates panel, opened from the candidate bar's arrow, and the
 * composing-text editor opened by tapping the pinyin in the composing bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreCandidatesPanelViewTest {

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
}
