package com.qualavel.client.pinyin.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.google.gson.JsonParser;
import com.qualavel.client.pinyin.KeyboardFontManager;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.inputmode.InputModeData;
import com.qualavel.client.pinyin.inputmode.ModeItem;
import com.qualavel.client.pinyin.sound.SoundVibratiManger;
import com.qualavel.client.pinyin.widiget.popwindows.KeyboardFontAdapter;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.pinyin.widiget.popwindows.adapter.SettingAdapter;
import com.qualavel.client.pinyin.widiget.popwindows.bean.SettingBean;
import com.sohu.inputmethod.sogou.JianduoduoIME;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.model.font.FontModule;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import appserver.AppServer;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

/**
 * The running keyboard's panels: the toolbar above the keys opens the in-keyboard settings
 * (InputMethodPopHelper), whose tiles open the clipboard, the quick phrases, the text-size
 * panel and the font picker over the keys.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest {

    private ServiceController<JianduoduoIME> service;
    private JianduoduoIME ime;
    private EditText editor;
    private View input;
    private AppServer server;

    @Before
    public void startKeyboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What App.onCreate sets up for the keyboard's process.
        // A fresh process starts on the app's own skin, whatever an earlier test loaded.
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        // A fresh process has no pop helper: one left by an earlier keyboard holds that keyboard's panels.
        ReflectionHelpers.setStaticField(InputMethodPopHelper.class, "inputMethodPopHelper", null);
        server = new AppServer().start();
        service = Robolectric.buildService(JianduoduoIME.class).create();
        ime = service.get();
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
        // The keyboard's window is shown by the system's input-method manager, which the test host
        // lacks: its decor view stands for the shown window (Dialog.isShowing reads it), and the
        // service records its input view as shown (what showWindow records).
        ReflectionHelpers.setField(ime.getWindow(), "mDecor", ime.getWindow().getWindow().getDecorView());
        ReflectionHelpers.setField(ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(ime, "mDecorViewVisible", true);
        layout();
    }

    @After
    public void stop() {
        service.destroy();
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
        assertNull(settings.getParent());
        TextView sample = shownPanel().findViewById(R.id.tv_input_text);
        assertEquals(22f, sample.getTextSize() / sample.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void voiceButtonOpensTheVoiceBarWhichAsksToSpeakAgainAfterFiveSecondsWithoutSpeech() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ime.qmimeToolBarContainer.findViewById(R.id.ivVoice).performClick();
        layout();
        View bar = shownPanel();
        TextView respeak = bar.findViewById(R.id.tvRespeak);
        TextView noSpeech = bar.findViewById(R.id.tv_no_speak);
        assertEquals(View.GONE, respeak.getVisibility());
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        layout();
        assertEquals(View.VISIBLE, respeak.getVisibility());
        assertEquals("重新说", respeak.getText().toString());
        assertEquals(View.VISIBLE, noSpeech.getVisibility());
        assertEquals("没有听到声音", noSpeech.getText().toString());
        assertTrue(respeak.getHeight() > 0 && noSpeech.getHeight() > 0);
    }

    /** Taps a view as a finger would: the innermost view under it that handles clicks gets the click. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of each row that a list shows, top first. */
    private static String rowText(RecyclerView list, int position, int textId) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    /** Copies text as another app would, and lets the keyboard's clipboard history store it. */
    private void copy(String text) throws InterruptedException {
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE);
        // A repeat of the last copy is neither stored again nor told.
        boolean repeat = clipboard.hasPrimaryClip() && text.equals(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        if (!repeat) {
            awaitStored(text);
        }
    }

    /**
     * Waits until the clipboard history has stored a new copy and told its listeners: both happen
     * 300 ms after the copy on a background coroutine, and a late notice would reach the panel or
     * the keyboard of what runs next.
     */
    private void awaitStored(String text) throws InterruptedException {
        AtomicBoolean told = new AtomicBoolean();
        ClipboardCacheManager.INSTANCE.addOnChipboardChangeListener(1, data -> {
            if (SPUtils.get(ime, "chipboard_cache", "").toString().contains(text)) {
                told.set(true);
            }
            return false;
        });
        long end = System.nanoTime() + 5_000_000_000L;
        while (!told.get() && System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ClipboardCacheManager.INSTANCE.removeOnChipboardChangeListener(1);
        assertTrue(told.get());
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

        tap(clips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_chip_data));
        assertEquals("明天见", editor.getText().toString());
    }

    @Test
    public void toolbarKeyboardButtonOpensTheModePickerWhichSwitchesTheKeyboard() {
        ime.qmimeToolBarContainer.findViewById(R.id.ivJianPanSwitch).performClick();
        layout();
        View picker = shownPanel();
        RecyclerView modes = picker.findViewById(R.id.inputModeRv);
        assertNotNull(modes);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(InputModeData.MODE_TYPE[1], KeyboardManager.getInstance().getKeyBoardMode(ime));
        assertNull(picker.getParent());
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
        // Below the add/edit header row, the bundled most-used phrases.
        assertEquals("好的", rowText(common, 1, R.id.content));
        tap(common.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content));
        assertEquals("好的", editor.getText().toString());
    }

    @Test
    public void clipboardKeepsARepeatedCopyOnceAndDeleteAllClearsTheStoredHistory() throws Exception {
        copy("同一段");
        copy("同一段");
        copy("另一段");
        tapTile(openSettings(), 4);
        View panel = shownPanel();
        RecyclerView clips = panel.findViewById(R.id.rv_chip_items);
        assertEquals(2, clips.getAdapter().getItemCount());
        assertEquals(View.GONE, panel.findViewById(R.id.ll_empty_rv).getVisibility());

        panel.findViewById(R.id.iv_delete_all).performClick();
        panel.findViewById(R.id.tv_confirm).performClick();
        layout();
        assertEquals(0, clips.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_empty_rv).getVisibility());
        assertEquals("[]", SPUtils.get(ime, "chipboard_cache", "").toString());
    }

    @Test
    public void settingsGridPagesHoldAtMostEightCommonTilesThenTheKeyboardTilesEndingWithCustomize() {
        View settings = openSettings();
        SettingAdapter adapter = (SettingAdapter) ((RecyclerView) settings.findViewById(R.id.inputModeRv)).getAdapter();
        java.util.List<SettingBean> pages = adapter.getData();
        assertEquals(1, pages.get(0).type);
        assertEquals(8, pages.get(0).dataList.size());
        SettingBean last = pages.get(pages.size() - 1);
        assertEquals(2, last.type);
        assertEquals(24, last.dataList.get(last.dataList.size() - 1).getSettingType());
        for (SettingBean page : pages) {
            assertTrue(page.dataList.size() > 0);
        }
    }

    @Test
    public void traditionalTileTurnsTraditionalInputOnAndOff() {
        boolean before = Settings.getSetting("complexit_confs_change_key");
        tapTile(openSettings(), 9);
        assertEquals(!before, Settings.getSetting("complexit_confs_change_key"));
        tapTile(shownPanel(), 9);
        assertEquals(before, Settings.getSetting("complexit_confs_change_key"));
    }

    @Test
    public void quickPhraseTabsAreReplacedByTheServersGroups() throws Exception {
        UserUtils.setToken("token-1");
        server.put("/emotion/corpus_bag/user/list", JsonParser.parseString(
                "[{\"id\":9,\"name\":\"工作\",\"bags\":[{\"id\":901,\"name\":\"会议\",\"texts\":[\"收到，马上来\"]}]}]"));
        tapTile(openSettings(), 16);
        RecyclerView tabs = shownPanel().findViewById(R.id.rv_tab);
        long end = System.nanoTime() + 10_000_000_000L;
        while (tabs.getAdapter().getItemCount() != 2 && System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, server.received("/emotion/corpus_bag/user/list").size());
        assertEquals(2, tabs.getAdapter().getItemCount());
        layout();
        assertEquals("工作", rowText(tabs, 1, R.id.tabName));
    }

    @Test
    public void textEditTileSelectsCopiesAndPastesTheEditorsText() throws Exception {
        editor.setText("你好世界");
        tapTile(openSettings(), 17);
        View panel = shownPanel();
        panel.findViewById(R.id.txt_edit_select_all).performClick();
        panel.findViewById(R.id.txt_edit_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好世界", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        awaitStored("你好世界");

        panel.findViewById(R.id.txt_edit_paste).performClick();
        assertEquals("你好世界你好世界", editor.getText().toString());
        assertNull(panel.getParent());
    }

    @Test
    public void keySoundTileTurnsKeySoundOffAndOn() {
        boolean before = Settings.getSetting("Sound");
        tapTile(openSettings(), 6);
        CompoundButton sound = shownPanel().findViewById(R.id.toggleSound);
        assertEquals(before, sound.isChecked());
        sound.performClick();
        assertEquals(!before, Settings.getSetting("Sound"));
        sound.performClick();
        assertEquals(before, Settings.getSetting("Sound"));
    }

    @Test
    public void vibrationTurnedOnInTheKeySoundPanelVibratesAsStrongAsItsBarShows() {
        Settings.setting("Vibrate", false);
        tapTile(openSettings(), 6);
        View panel = shownPanel();
        CompoundButton vibration = panel.findViewById(R.id.toggleVibration);
        assertFalse(vibration.isChecked());
        vibration.performClick();
        SeekBar bar = panel.findViewById(R.id.seekBarVibration);
        assertTrue(bar.getProgress() > 0);
        assertEquals(bar.getProgress(), SoundVibratiManger.getInstance().getVibrator());
    }

    /** Opens the font picker from its tile and waits for the server's two fonts. */
    private SwipeRecyclerView openFontPicker() throws Exception {
        UserUtils.setToken("token-1");
        server.put("/emotion/skin/font/list", JsonParser.parseString(
                "[{\"id\":31,\"name\":\"圆体\"},{\"id\":32,\"name\":\"楷体\"}]"));
        tapTile(openSettings(), 21);
        SwipeRecyclerView fonts = shownPanel().findViewById(R.id.recycler_view);
        KeyboardFontAdapter adapter = (KeyboardFontAdapter) fonts.getOriginAdapter();
        long end = System.nanoTime() + 10_000_000_000L;
        while (adapter.getData().size() != 3 && System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        layout();
        return fonts;
    }

    @Test
    public void fontTileOpensThePickerWithTheServersFonts() throws Exception {
        SwipeRecyclerView fonts = openFontPicker();
        KeyboardFontAdapter adapter = (KeyboardFontAdapter) fonts.getOriginAdapter();
        // The built-in font first, then the server's fonts, each a row of the grid.
        java.util.List<FontModule.SkinFont> shown = adapter.getData();
        assertEquals(3, shown.size());
        assertTrue(shown.get(0).isDefault);
        assertEquals("圆体", shown.get(1).name);
        assertEquals("楷体", shown.get(2).name);
        assertTrue(fonts.findViewHolderForAdapterPosition(2).itemView.getHeight() > 0);
    }

    @Test
    public void aPickedFontIsStoredSoTheKeyboardKeepsItAfterARestart() throws Exception {
        SwipeRecyclerView fonts = openFontPicker();
        // Font 31 is already on the device, in the folder the manager keeps its fonts in.
        File font = new File(KeyboardFontManager.INSTANCE.getCurrentKeyboardFontPath()).getParentFile();
        font.mkdirs();
        Files.copy(Paths.get("assets/skin_input_style.ttf"), new File(font, "31").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Application app = RuntimeEnvironment.getApplication();
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(31, KeyboardFontManager.INSTANCE.getCurrentKeyboardFontId());
        // A restarted process reads the font id back from the stored setting.
        assertEquals(31, SPUtils.getLong(app, "key_current_keyboard_font_id", FontModule.DEFAULT_ID));
        fonts.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(FontModule.DEFAULT_ID, SPUtils.getLong(app, "key_current_keyboard_font_id", 31));
    }
}
