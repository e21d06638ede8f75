package com.qualavel.client.pinyin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.account.ui.LoginV2Activity;
import com.brinotia.inputmethod.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fennetec.db.search.recently.RecentlyDaoManager;
import com.qualavel.client.pinyin.CandidateViewManager;
import com.qualavel.client.pinyin.KeyboardRun;
import com.qualavel.client.pinyin.express.RsenAccessibilityService;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.pic.ExpressionSendTaskTest;
import com.qualavel.client.pinyin.search.result.SearchTempAdapter;
import com.qualavel.client.pinyin.widiget.QMIMEExpressionContainer;
import com.qualavel.duoduo.square.topic.ExpressionTopicActivity;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.share.bean.IMEExpressionData;
import common.support.utils.UserUtils;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import appserver.AppServer;

/**
 * The running keyboard's sticker panel (ExpressionServiceImp over QMIMEExpressionContainer) and
 * its in-keyboard sticker search (the toolbar's search button, SearchManager's tag and result
 * panels, answered by the app server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExpressionSendTaskTest.ShadowFileDecoding.class)
public class KeyboardStickerSearchTest {

    private JianduoduoIME ime;
    private View input;
    private AppServer server;
    private EditText editor;

    @Before
    public void startKeyboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The skin engine that App.onCreate starts in the keyboard's own process only.
        // A fresh process starts on the app's own skin, whatever an earlier test loaded.
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        server = new AppServer().start();
        UserUtils.setToken("token-1");
        // A fresh process: no recent stickers, no pop helper of an earlier keyboard, no pending sends.
        ReflectionHelpers.setStaticField(RecentlyDaoManager.class, "instance", null);
        ReflectionHelpers.setStaticField(InputMethodPopHelper.class, "inputMethodPopHelper", null);
        RsenAccessibilityService.canSendPicAuto = false;
        // The keyboard's views are kept per process (one left in search by an earlier test).
        CandidateViewManager.getInstance().resetViewLayout();
        KeyboardRun.installChatApp(app);
        ime = Robolectric.buildService(JianduoduoIME.class).create().get();
        // The chat app's message editor.
        editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.imeOptions = EditorInfo.IME_ACTION_SEND;
        info.packageName = "com.tencent.mm";
        info.extras = new Bundle();
        info.extras.putBoolean("IS_CHAT_EDITOR", true);
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // As the system does when the editor asks for the keyboard: the window gets its token and
        // is shown, which creates the candidate and input views and starts the input.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        ReflectionHelpers.setField(ime, "mShowInputRequested", true);
        ime.showWindow(true);
        input = ReflectionHelpers.getField(ime, "mInputView");
        layout();
    }

    @After
    public void stop() {
        SearchManager.ins().closeSearchContent();
        RsenAccessibilityService.canSendPicAuto = false;
        server.stop();
    }

    private void layout() {
        // Answers of the server (on OkHttp's threads) and the keyboard's short delays come in.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
            input.layout(0, 0, 1080, input.getMeasuredHeight());
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Waits for the keyboard's background work (download, file copies), running what it posts. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static IMEExpressionData item(String uploadId) {
        IMEExpressionData data = new IMEExpressionData();
        data.uploadId = uploadId;
        return data;
    }

    @Test
    public void stickerPanelOfTheKeyboardShowsTheExpressionsOfAKeywordWithAdsInserted() {
        QMIMEExpressionContainer panel = (QMIMEExpressionContainer) ime.expressionService.getExpressionContainer();
        assertTrue(panel != null);
        ime.expressionService.setKeyWordAndRequestData(1, "哈哈", "tpg", 0, "m", "哈哈", null);
        List<IMEExpressionData> list = new ArrayList<>();
        list.add(item("a"));
        list.add(item("b"));
        ime.expressionService.setData(list, "st", 3, 0);
        assertEquals("哈哈", ime.expressionService.getKeyword());
        assertEquals("3", ime.expressionService.defaultType());
        assertEquals("a,b", ime.expressionService.uploadIdsOnShow());

        IMEExpressionData ad = item("ad");
        ime.expressionService.insertCpcAdItem(1, ad, null, "id");
        assertEquals(IMEExpressionData.TYPE_CPC_AD, ad.itemType);
        ime.expressionService.insertOperateData(99, item("op"));
        assertEquals("a,ad,b,op", ime.expressionService.uploadIdsOnShow());

        ime.expressionService.clearExpressionData();
        assertEquals("", ime.expressionService.uploadIdsOnShow());
    }

    @Test
    public void searchButtonShowsHotTagsATappedTagItsStickersFromTheServerAndASentStickerGoesToTheChat() throws Exception {
        server.put("/emotion/buzzword", JsonParser.parseString("[\"开心\",\"晚安\"]"));
        JsonObject all = new JsonObject();
        JsonArray images = new JsonArray();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        for (String id : new String[]{"11", "12", "13"}) {
            server.putFile("/img/" + id + ".png", png.toByteArray());
            JsonObject image = new JsonObject();
            image.addProperty("imgId", id);
            image.addProperty("url", server.url() + "/img/" + id + ".png");
            images.add(image);
        }
        all.add("images", images);
        server.put("/emotion/search/all/v2", all);

        assertTrue(ime.expressionService.getExpressionModel());
        ime.qmimeToolBarContainer.findViewById(R.id.ivSearch).performClick();
        layout();
        assertTrue(SearchManager.ins().isClicked());
        assertFalse(ime.expressionService.getExpressionModel());
        View tags = input.findViewById(R.id.sk_tool_bar_search_content_tag_root);
        assertEquals(View.VISIBLE, tags.getVisibility());
        RecyclerView strip = tags.findViewById(R.id.sk_tool_bar_search_head_pull_tag);
        // The hot entry, then the two tags.
        waitFor(() -> strip.getAdapter().getItemCount() == 3);
        layout();
        assertEquals(3, strip.getAdapter().getItemCount());

        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        layout();
        waitFor(() -> !server.received("/emotion/search/all/v2").isEmpty());
        assertEquals("晚安", server.received("/emotion/search/all/v2").get(0).getAsJsonObject().get("tag").getAsString());
        View results = input.findViewById(R.id.sk_tool_bar_search_content_result_root);
        assertEquals(View.VISIBLE, results.getVisibility());
        RecyclerView grid = results.findViewById(R.id.sk_tool_bar_search_content_swipe_content);
        SearchTempAdapter adapter = (SearchTempAdapter) ((com.yanzhenjie.recyclerview.SwipeRecyclerView) grid).getOriginAdapter();
        waitFor(() -> adapter.getEmotionBeans().size() == 3);
        layout();
        assertEquals(3, adapter.getEmotionBeans().size());
        assertEquals("12", adapter.getEmotionBeans().get(1).getImgId());

        // The sticker's send window, its send button: the picture goes to the chat's editor, which
        // the accessibility service then sends; the search is closed.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.emotion_send).performClick();
        waitFor(() -> editor.getText().toString().startsWith("content://"));
        assertTrue(RsenAccessibilityService.canSendPicAuto);
        assertTrue(ime.expressionService.getExpressionModel());

        // The search again (a second hot-word answer, the hot entry ahead of the tags once), then
        // the search button closes it.
        ime.qmimeToolBarContainer.findViewById(R.id.ivSearch).performClick();
        layout();
        // The strip's tags come with the copy's; the hot entry joins the copy 64 ms later.
        waitFor(() -> ((RecyclerView) input.findViewById(R.id.sk_tool_bar_search_head_pull_tag)).getAdapter().getItemCount() == 3);
        layout();
        assertEquals(3, ((ViewGroup) input.findViewById(R.id.sk_tool_bar_search_head_pull_tag_copy)).getChildCount());
        ime.qmimeToolBarContainer.findViewById(R.id.ivSearch).performClick();
        layout();
        assertFalse(SearchManager.ins().isClicked());
        assertTrue(ime.expressionService.getExpressionModel());
    }

    @Test
    public void textTypedWhileTheSearchIsOpenGoesIntoTheSearchAndEnterSearchesIt() throws Exception {
        server.put("/emotion/buzzword", JsonParser.parseString("[\"开心\"]"));
        server.put("/emotion/search/all/v2", new JsonObject());
        ime.qmimeToolBarContainer.findViewById(R.id.ivSearch).performClick();
        layout();
        ime.getWrapperInputConnection().commitText("晚安", 1);
        ime.getWrapperInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        layout();
        assertEquals("", editor.getText().toString());
        waitFor(() -> !server.received("/emotion/search/all/v2").isEmpty());
        assertEquals("晚安", server.received("/emotion/search/all/v2").get(0).getAsJsonObject().get("tag").getAsString());
        assertEquals(View.VISIBLE, input.findViewById(R.id.sk_tool_bar_search_content_result_root).getVisibility());
    }

    @Test
    public void aKeywordThatMatchesAnActivityIsStillSearchedForItsStickers() throws Exception {
        server.put("/emotion/buzzword", JsonParser.parseString("[\"开心\"]"));
        server.put("/emotion/search/match/v2", JsonParser.parseString("{\"matches\":[{\"matchType\":2}]}"));
        server.put("/emotion/search/all/v2", new JsonObject());
        ime.qmimeToolBarContainer.findViewById(R.id.ivSearch).performClick();
        layout();
        ime.getWrapperInputConnection().commitText("晚安", 1);
        ime.getWrapperInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> !server.received("/emotion/search/all/v2").isEmpty());
        assertEquals(1, server.received("/emotion/search/match/v2").size());
        assertEquals("晚安", server.received("/emotion/search/all/v2").get(0).getAsJsonObject().get("tag").getAsString());
    }

    @Test
    public void topicButtonOfAKeywordsPunchlineOpensTheTopic() throws Exception {
        server.put("/emotion/buzzword", JsonParser.parseString("[\"开心\"]"));
        server.put("/emotion/search/geng", JsonParser.parseString(
                "{\"geng\":{\"title\":\"晚安\",\"content\":\"早点睡\"},\"topic\":{\"id\":7}}"));
        server.put("/emotion/search/all/v2", JsonParser.parseString("{\"images\":[{\"imgId\":\"11\"}]}"));
        ime.qmimeToolBarContainer.findViewById(R.id.ivSearch).performClick();
        layout();
        ime.getWrapperInputConnection().commitText("晚安", 1);
        ime.getWrapperInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> !server.received("/emotion/search/all/v2").isEmpty());
        layout();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        input.findViewById(R.id.id_go_to_topic_tv).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExpressionTopicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7L, started.getLongExtra("topicId", 0));
    }

    @Test
    public void savingAStickerWhileSignedOutOpensTheSignIn() throws Exception {
        server.put("/emotion/buzzword", JsonParser.parseString("[\"开心\"]"));
        server.put("/emotion/search/all/v2", JsonParser.parseString("{\"images\":[{\"imgId\":\"11\"}]}"));
        ime.qmimeToolBarContainer.findViewById(R.id.ivSearch).performClick();
        layout();
        ime.getWrapperInputConnection().commitText("晚安", 1);
        ime.getWrapperInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> !server.received("/emotion/search/all/v2").isEmpty());
        RecyclerView grid = input.findViewById(R.id.sk_tool_bar_search_content_swipe_content);
        SearchTempAdapter adapter = (SearchTempAdapter) ((com.yanzhenjie.recyclerview.SwipeRecyclerView) grid).getOriginAdapter();
        waitFor(() -> adapter.getEmotionBeans().size() == 1);
        layout();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        window.getContentView().findViewById(R.id.emotion_add_temp).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginV2Activity.class.getName(), started.getComponent().getClassName());
    }
}
