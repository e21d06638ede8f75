package com.qualavel.client.pinyin.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.inputmode.InputModeData;
import com.qualavel.client.pinyin.inputmode.ModeItem;
import com.qualavel.client.pinyin.widiget.popwindows.adapter.SettingAdapter;
import com.qualavel.client.pinyin.widiget.popwindows.bean.SettingBean;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import appserver.AppServer;
import skin.support.SkinCompatManager;

/**
 * The running keyboard's panels: the toolbar above the keys opens the in-keyboard settings
 * (InputMethodPopHelper), whose tiles open the clipboard, the quick phrases and the text-size
 * panel over the keys.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest {

    private JianduoduoIME ime;
    private EditText editor;
    private View input;
    private AppServer server;

    @Before
    public void startKeyboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApp(app, 0, false, 0L, 0L, null).onBaseContextAttached(app);
        KVStorage.initialize(app);
        // What App.onCreate sets up for the keyboard's process.
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        server = new AppServer().start();
        ime = Robolectric.buildService(JianduoduoIME.class).create().get();
        editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.chat";
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        input = ime.onCreateInputView();
        ime.setInputView(input);
        ime.onStartInputView(info, false);
        ime.getWindow().show();
        layout();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void layout() {
        ShadowLooper.idleMainLooper();
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 1080, input.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    /** The panel shown over the keys, or null. */
    private View shownPanel() {
        ViewGroup container = ime.keyboardWindowContainer;
        return container.getChildCount() == 0 ? null : container.getChildAt(container.getChildCount() - 1);
    }

    /** Taps the settings button of the toolbar above the keys. */
    private View openSettings() {
        ime.qmimeToolBarContainer.findViewById(R.id.ivSetting).performClick();
        layout();
        View panel = shownPanel();
        assertNotNull(panel);
        assertNotNull(panel.findViewById(R.id.inputModeRv));
        return panel;
    }

    /** Taps the settings tile of the given type, paging the grid to it as a finger would. */
    private void tapTile(View settings, int settingType) {
        RecyclerView pages = settings.findViewById(R.id.inputModeRv);
        SettingAdapter adapter = (SettingAdapter) pages.getAdapter();
        for (int row = 0; row < adapter.getData().size(); row++) {
            SettingBean page = adapter.getData().get(row);
            for (int column = 0; column < page.dataList.size(); column++) {
                ModeItem item = page.dataList.get(column);
                if (item.getSettingType() == settingType) {
                    pages.scrollToPosition(row);
                    layout();
                    RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(row);
                    RecyclerView grid = holder.itemView.findViewById(R.id.id_data_rv);
                    grid.findViewHolderForAdapterPosition(column).itemView.performClick();
                    layout();
                    return;
                }
            }
        }
        throw new AssertionError("no tile of type " + settingType);
    }

    @Test
    public void settingsButtonOpensTheSettingsPanelAndTextSizeTileItsPanel() {
        View settings = openSettings();
        assertTrue(ime.qmimeToolBarContainer.findViewById(R.id.ivSetting).isSelected());
        tapTile(settings, 8);
        View textSize = shownPanel();
        assertTrue(textSize != settings);
        assertEquals(1, ime.keyboardWindowContainer.getChildCount());
    }

    /** The text of each row that a list shows, top first. */
    private static String rowText(RecyclerView list, int position, int textId) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    /** Copies text as another app would, and lets the keyboard's clipboard history store it. */
    private void copy(String text) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        ((ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        long end = System.nanoTime() + 5_000_000_000L;
        while (!SPUtils.get(ime, "chipboard_cache", "").toString().contains(text) && System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clipboardTileListsCopiedTextsNewestFirstAndATapPastesOne() throws Exception {
        copy("明天见");
        copy("会议改到三点");
        tapTile(openSettings(), 4);
        RecyclerView clips = shownPanel().findViewById(R.id.rv_chip_items);
        assertNotNull(clips);
        assertEquals("会议改到三点", rowText(clips, 0, R.id.tv_chip_data));
        assertEquals("明天见", rowText(clips, 1, R.id.tv_chip_data));

        clips.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("明天见", editor.getText().toString());
    }

    @Test
    public void toolbarKeyboardButtonOpensTheModePickerWhichSwitchesTheKeyboard() {
        ime.qmimeToolBarContainer.findViewById(R.id.ivJianPanSwitch).performClick();
        layout();
        RecyclerView modes = shownPanel().findViewById(R.id.inputModeRv);
        assertNotNull(modes);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(InputModeData.MODE_TYPE[1], KeyboardManager.getInstance().getKeyBoardMode(ime));
        assertEquals(0, ime.keyboardWindowContainer.getChildCount());
    }

    @Test
    public void phraseTileOpensQuickPhrasesAndACommonPhraseIsCommitted() {
        tapTile(openSettings(), 16);
        View panel = shownPanel();
        RecyclerView tabs = panel.findViewById(R.id.rv_tab);
        assertNotNull(tabs);
        // The common tab first, then the bundled groups of default-phrase.json.
        assertEquals(3, tabs.getAdapter().getItemCount());
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        layout();
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout();
        RecyclerView common = panel.findViewById(R.id.rvCommonUsed);
        assertEquals(View.VISIBLE, common.getVisibility());
        common.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("好的", editor.getText().toString());
    }
}
