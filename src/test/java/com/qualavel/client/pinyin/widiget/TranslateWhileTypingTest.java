package com.qualavel.client.pinyin.widiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.google.gson.JsonObject;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.SkbContainer;
import com.qualavel.client.pinyin.SoftKey;
import com.qualavel.client.pinyin.SoftKeyboard;
import com.qualavel.client.pinyin.inputmode.ModeItem;
import com.qualavel.client.pinyin.widiget.popwindows.adapter.SettingAdapter;
import com.qualavel.client.pinyin.widiget.popwindows.bean.SettingBean;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.UserUtils;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

import appserver.AppServer;

/**
 * Translate while typing: the translate tile of the keyboard's settings panel turns it on; what is
 * then typed goes into the translate box (QMIMEExpressionContainer), the server translates it and
 * a tap on the translation commits it to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateWhileTypingTest {

    private AppServer server;
    private ServiceController<JianduoduoIME> service;
    private JianduoduoIME ime;
    private EditText editor;
    private View input;

    @Before
    public void startKeyboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        IMCoreService.q();
        // The engine's dictionary state is per process: an earlier test's folder holds no dictionary now.
        common.support.base.BaseApp.isInitSoSuccess = false;
        ReflectionHelpers.setStaticField(com.qualavel.client.pinyin.helper.DictHelper.class, "dictDir", null);
        ReflectionHelpers.setStaticField(KeyboardManager.class, "keyboardManager", null);
        UserUtils.setToken("token-1");
        server = new AppServer().start();
        // The app's configuration from the server: translation is offered.
        ReflectionHelpers.setStaticField(ConfigUtils.class, "config", new ParameterConfig());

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
        ime.setCandidatesView(ime.onCreateCandidatesView());
        ime.onStartInputView(info, false);
        ReflectionHelpers.setField(ime.getWindow(), "mDecor", ime.getWindow().getWindow().getDecorView());
        ReflectionHelpers.setField(ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(ime, "mDecorViewVisible", true);
        layOut();
    }

    @After
    public void stop() {
        Settings.setting("setting_translate", false);
        ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
        server.stop();
        service.destroy();
    }

    private void layOut() {
        ShadowLooper.idleMainLooper();
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 1080, input.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the translate tile of the settings panel that the toolbar's settings button opens. */
    private void tapTranslateTile() {
        ime.qmimeToolBarContainer.findViewById(R.id.ivSetting).performClick();
        layOut();
        ViewGroup container = ime.keyboardWindowContainer;
        RecyclerView pages = container.getChildAt(container.getChildCount() - 1).findViewById(R.id.inputModeRv);
        List<SettingBean> data = ((SettingAdapter) pages.getAdapter()).getData();
        for (int row = 0; row < data.size(); row++) {
            List<ModeItem> tiles = data.get(row).dataList;
            for (int column = 0; column < tiles.size(); column++) {
                if (tiles.get(column).getSettingType() == 31) {
                    pages.scrollToPosition(row);
                    layOut();
                    RecyclerView grid = pages.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.id_data_rv);
                    grid.findViewHolderForAdapterPosition(column).itemView.performClick();
                    layOut();
                    return;
                }
            }
        }
        throw new AssertionError("no translate tile");
    }

    /** Touches the key with the given label on the keyboard view, as a finger would. */
    private void press(String label) {
        SkbContainer skb = ime.mSkbContainer;
        SoftKeyboard keyboard = skb.mSkv.getSoftKeyboard();
        for (int row = 0; row < keyboard.getRowNum(); row++) {
            for (SoftKey key : keyboard.getKeyRowForDisplay(row).mSoftKeys) {
                if (label.equals(key.getKeyLabel())) {
                    float x = skb.mSkv.getLeft() + (key.mLeft + key.mRight) / 2f;
                    float y = skb.mSkv.getTop() + (key.mTop + key.mBottom) / 2f;
                    long now = SystemClock.uptimeMillis();
                    skb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    skb.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** 6 4 4 2 6 spell ni'hao on the 9-key layout, and the first candidate, 你好, is picked. */
    private void typeNiHao() {
        for (String key : new String[]{"MNO", "GHI", "GHI", "ABC", "MNO"}) {
            press(key);
        }
        RecyclerView candidates = ime.candidateContainerV2.findViewById(R.id.wordList);
        candidates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        candidates.layout(0, 0, 1080, 200);
        View first = candidates.getChildAt(0);
        assertEquals("你好", ((JavaCandidateData) first.getTag()).m_text);
        first.performClick();
    }

    @Test
    public void textTypedWhileTranslatingIsTranslatedByTheServerAndATapCommitsTheTranslation() throws Exception {
        JsonObject translation = new JsonObject();
        translation.addProperty("translated", "hello");
        server.put("/keyboard/translate", translation);
        tapTranslateTile();
        assertTrue(ime.isOpenTranslate());
        assertTrue(ime.expressionService.isFocusTranslate());

        typeNiHao();
        assertEquals("", editor.getText().toString());

        TextView result = ime.expressionService.getExpressionContainer().findViewById(R.id.translate_result_tv);
        waitFor(() -> "hello".contentEquals(result.getText()));
        JsonObject sent = server.received("/keyboard/translate").get(0).getAsJsonObject();
        assertEquals("你好", sent.get("text").getAsString());
        assertEquals("0", sent.get("type").getAsString());

        result.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("hello", editor.getText().toString());
        assertEquals("", result.getText().toString());
    }

    @Test
    public void textTypedAfterTheStickerSearchIsClosedStillGoesToTheTranslateBox() throws Exception {
        tapTranslateTile();
        // The toolbar's search button opens the sticker search (100 ms later), then closes it.
        ime.qmimeToolBarContainer.findViewById(R.id.ivSearch).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(ime.expressionService.getExpressionModel());
        ime.qmimeToolBarContainer.findViewById(R.id.ivSearch).performClick();
        layOut();
        typeNiHao();
        assertEquals("", editor.getText().toString());
        waitFor(() -> server.received("/keyboard/translate").size() == 1);
        assertEquals("你好", server.received("/keyboard/translate").get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void aKeyPressedBeforeTheTranslationArrivesDropsIt() throws Exception {
        JsonObject translation = new JsonObject();
        translation.addProperty("translated", "hello");
        server.put("/keyboard/translate", translation);
        tapTranslateTile();
        typeNiHao();
        // The next key comes before the server's answer is handled.
        press("GHI");
        waitFor(() -> server.received("/keyboard/translate").size() == 1);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        TextView result = ime.expressionService.getExpressionContainer().findViewById(R.id.translate_result_tv);
        assertEquals("", result.getText().toString());
        assertEquals("", editor.getText().toString());
    }
}
