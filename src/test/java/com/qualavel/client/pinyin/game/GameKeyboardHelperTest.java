/*
 * Starts the real input method service, under a landscape configuration, on an editor whose
 * package is a game's; together these give the floating game keyboard and its own toolbar. Setup
 * clears the skin and keyboard singletons, skips the first-use guides, binds the editor through
 * doStartInput and builds the input view; layout then measures both the input view and
 * inputViewContainer at the landscape screen's 1920 width. The tests cover turning the game
 * keyboard off from its settings tile, a held delete on the voice menu that must stop when the
 * keyboard hides, and the saved window offset surviving onWindowHidden.
 */
package com.qualavel.client.pinyin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.inputmode.ModeItem;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.toolbar.QMIMEGameToolBarContainer;
import com.qualavel.client.pinyin.widiget.popwindows.adapter.SettingAdapter;
import com.qualavel.client.pinyin.widiget.popwindows.bean.SettingBean;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

/**
 * The game keyboard: a game's editor in landscape gets the floating game keyboard with its own
 * toolbar; its settings tile switches back to the full keyboard and keeps that choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameKeyboardHelperTest {

    private ServiceController<JianduoduoIME> service;
    private JianduoduoIME ime;
    private View input;
    private EditText editor;

    @Before
    public void startKeyboardInAGame() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        // Clearing the static keyboardManager makes this service build its keyboards for the game
        // editor rather than reuse ones from an earlier test.
        ReflectionHelpers.setStaticField(KeyboardManager.class, "keyboardManager", null);
        // Past the first-use guides.
        SPUtils.setPolicy(app, true);
        UserModeUtils.setCompleteUserMode(app);
        SPUtils.putBoolean(app, "TAG_INPUT_GUIDE_SHOW", true);
        service = Robolectric.buildService(JianduoduoIME.class).create();
        ime = service.get();
        editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        // The game package together with the landscape qualifier is what makes isGameKeyboard true
        // in the first test.
        info.packageName = "com.tencent.tmgp.sgame";
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        input = ime.onCreateInputView();
        ime.setInputView(input);
        ime.onStartInputView(info, false);
        // This is the same decor-view setup the other keyboard tests use, so that the service has
        // a window to show in.
        ReflectionHelpers.setField(ime.getWindow(), "mDecor", ime.getWindow().getWindow().getDecorView());
        layout();
    }

    @After
    public void stop() {
        service.destroy();
    }

    private void layout() {
        ShadowLooper.idleMainLooper();
        // Both views are measured, because the tests read views from each of them: 1920 wide
        // exactly and at most 1080 high.
        for (View view : new View[]{input, ime.inputViewContainer}) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 1920, view.getMeasuredHeight());
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the settings tile of the given type in the panel shown over the keys. */
    private void tapTile(int settingType) {
        ViewGroup container = ime.keyboardWindowContainer;
        // The last child of the container is the settings panel opened from the game toolbar.
        View settings = container.getChildAt(container.getChildCount() - 1);
        RecyclerView pages = settings.findViewById(R.id.inputModeRv);
        SettingAdapter adapter = (SettingAdapter) pages.getAdapter();
        for (int row = 0; row < adapter.getData().size(); row++) {
            SettingBean page = adapter.getData().get(row);
            for (int column = 0; column < page.dataList.size(); column++) {
                ModeItem item = page.dataList.get(column);
                if (item.getSettingType() == settingType) {
                    pages.scrollToPosition(row);
                    layout();
                    RecyclerView grid = pages.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.id_data_rv);
                    // Unlike the idol test, no extra measure is done here; the landscape layout
                    // already leaves room for the tile.
                    grid.findViewHolderForAdapterPosition(column).itemView.performClick();
                    layout();
                    return;
                }
            }
        }
        throw new AssertionError("no tile of type " + settingType);
    }

    @Test
    public void aGameEditorGetsTheGameKeyboardAndItsSettingsTileTurnsItOff() {
        assertTrue(ime.isGameKeyboard());
        assertTrue(ime.qmimeToolBarContainer instanceof QMIMEGameToolBarContainer);

        // The game toolbar's settings entry is clickSettingLayout, not the ivSetting view of the
        // full toolbar.
        ime.qmimeToolBarContainer.findViewById(R.id.clickSettingLayout).performClick();
        layout();
        assertNotNull(ime.keyboardWindowContainer.getChildAt(0));
        // The test checks that a tile of type 14 turns the game keyboard off.
        tapTile(14);
        // The choice is stored in Settings, and the toolbar is swapped for the full keyboard's
        // toolbar.
        assertFalse(Settings.isEnableGameKeyboard());
        assertFalse(ime.isGameKeyboard());
        assertFalse(ime.qmimeToolBarContainer instanceof QMIMEGameToolBarContainer);
    }

    @Test
    public void aHeldDeleteOnTheVoiceMenuStopsWhenTheKeyboardHides() {
        editor.setText("abcdefghij");
        // The cursor sits at the end, so each delete removes the last letter.
        editor.setSelection(10);
        // The system hands the keyboard's key events to the focused editor.
        ReflectionHelpers.setField(ime, "mStartedInputConnection", new InputConnectionWrapper(editor.onCreateInputConnection(new EditorInfo()), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                return editor.dispatchKeyEvent(event);
            }
        });
        // The keyboard's window on screen: the voice menu opens over its anchor.
        Window window = ime.getWindow().getWindow();
        ((WindowManager) ime.getSystemService(Context.WINDOW_SERVICE)).addView(window.getDecorView(), window.getAttributes());
        // The decor view is added to the window manager before layout, so the voice menu can open
        // over it.
        layout();
        // Half a second of looper time lets the voice menu appear.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // gameKeyboardHelper is a private field of the service, so it is read by reflection.
        GameKeyboardHelper helper = ReflectionHelpers.getField(ime, "gameKeyboardHelper");
        View menu = helper.gameVoiceMenuPopWindow.getContentView();
        View delete = menu.findViewById(R.id.game_voice_menu_delete);
        int[] at = new int[2];
        delete.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at the centre of the delete view, so the key counts as held
        // and is never released.
        menu.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + delete.getWidth() / 2f, at[1] + delete.getHeight() / 2f, 0));
        // The down alone deletes one letter right away.
        assertEquals("abcdefghi", editor.getText().toString());

        ime.requestHideSelf(0);
        // A second of looper time gives any repeat delete time to fire; the unchanged text then
        // shows that the hide stopped it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("abcdefghi", editor.getText().toString());
    }

    @Test
    public void hidingTheGameKeyboardKeepsWhereTheUserHadMovedIt() {
        // The offsets are read back with a default of 0, so if hiding cleared them the reads would
        // return 0 instead of 100 and 200.
        GameKeyboardUtil.saveGameKeyboardWindowOffset(ime, 100, 200);
        ime.onWindowHidden();
        assertEquals(100, GameKeyboardUtil.getGameKeyboardWindowXOffset(ime, 0));
        assertEquals(200, GameKeyboardUtil.getGameKeyboardWindowYOffset(ime, 0));
    }
}
