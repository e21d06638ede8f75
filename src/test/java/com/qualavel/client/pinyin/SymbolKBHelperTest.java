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
import android.widget.TextView;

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
 * The running keyboard's symbol panel: the 符 key opens it over the keys with the categories of
 * the PunctuationList.plist asset, a category shows its symbols and a tapped symbol is committed.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolKBHelperTest {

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

    private static RecyclerView laidOut(View panel, int id) {
        RecyclerView list = panel.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void symbolKeyOpensTheCategoriesAndATappedSymbolIsCommitted() {
        press("符", 0);
        assertTrue(SymbolKBHelper.getInstance().isShowing());
        View panel = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        RecyclerView categories = laidOut(panel, R.id.leftSymbolRv);
        assertEquals(16, categories.getAdapter().getItemCount());
        assertEquals("1.常用", text(categories, 0, R.id.left_symbol_txt));
        assertEquals("2.中文", text(categories, 1, R.id.left_symbol_txt));

        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView symbols = laidOut(panel, R.id.symbolRv);
        assertEquals("，", text(symbols, 0, R.id.labelTv));
        symbols.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("、", editor.getText().toString());
        assertFalse(SymbolKBHelper.getInstance().isShowing());
    }

    @Test
    public void pairedSymbolGoesInAsAPairAndTheLockKeepsThePanelOpen() {
        press("符", 0);
        View panel = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        panel.findViewById(R.id.unlockIv).performClick();
        laidOut(panel, R.id.leftSymbolRv).findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView symbols = laidOut(panel, R.id.symbolRv);
        assertEquals("《", text(symbols, 11, R.id.labelTv));
        symbols.findViewHolderForAdapterPosition(11).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("《》", editor.getText().toString());
        assertTrue(SymbolKBHelper.getInstance().isShowing());
    }
}
