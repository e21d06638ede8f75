package com.qualavel.client.pinyin.collection.ui;

import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.db.search.recently.RecentlyDaoManager;
import com.fennetec.extend.model.bean.BottomEmotionItem;
import com.fennetec.extend.ui.EmotionFootbarWidget;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.qualavel.client.pinyin.search.SearchManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.RecordIndexUtil;
import common.support.utils.UserUtils;

import skin.support.SkinCompatManager;

/**
 * The keyboard's sticker window (favourites, recent stickers, face fonts, emoji, game emoji), built
 * as the keyboard's pop-up helper builds it: it opens on the favourites tab, whose footer lists
 * the default tabs and then the albums the user favourited on the server, and whose grid holds the
 * stickers the user favourited; a tap on a top tab shows that panel and hides the others, and the
 * next window opens on the tab that was chosen last.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectEmotionWindowTest {

    private AppServer server;
    private Activity activity;
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SkinCompatManager.init(app);
        UserUtils.setToken("token-1");
        // The recent-sticker store is process-wide: an earlier test's instance keeps that test's database and rows.
        ReflectionHelpers.setStaticField(RecentlyDaoManager.class, "instance", null);
        server = new AppServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void favouritesListTheServersAlbumsAndStickersAndTabsSwitchPanels() throws Exception {
        server.put("/emotion/user/favorites/album/list",
                JsonParser.parseString("{\"albumList\":[{\"albumId\":7,\"albumType\":1,\"smallCoverUrl\":\"\"}]}"));
        server.put("/emotion/user/image/center/favorOthers",
                JsonParser.parseString("{\"list\":[{\"imgId\":\"a1\",\"url\":\"\"},{\"imgId\":\"a2\",\"url\":\"\"}]}"));
        CollectEmotionWindow window = newWindow(false, "");
        EmotionFootbarWidget footer = window.getContentView().findViewById(R.id.id_emotion_foot_view);
        RecyclerView favourites = window.getContentView().findViewById(R.id.list_emotion);
        waitFor(() -> footer.getData() != null && !footer.getData().isEmpty()
                && favourites.getAdapter().getItemCount() > 0);
        List<BottomEmotionItem> tabs0 = footer.getData();
        assertEquals("历史", tabs0.get(0).getText());
        assertEquals(7, tabs0.get(tabs0.size() - 1).albumId);
        assertEquals(2, favourites.getAdapter().getItemCount());
        assertEquals(1, server.received("/emotion/user/favorites/album/list").size());
        View collection = window.getContentView().findViewById(R.id.collectEmotionWidget);
        View emoji = window.getContentView().findViewById(R.id.emojiContainer);
        View faceFont = window.getContentView().findViewById(R.id.faceFontContainer);
        assertEquals(View.VISIBLE, collection.getVisibility());
        assertEquals(View.GONE, emoji.getVisibility());
        assertEquals(View.GONE, faceFont.getVisibility());

        clickTopTab(window, 2);
        assertEquals(View.GONE, collection.getVisibility());
        assertEquals(View.VISIBLE, emoji.getVisibility());
        window.dismiss();

        CollectEmotionWindow next = newWindow(false, "");
        assertEquals(View.VISIBLE, next.getContentView().findViewById(R.id.emojiContainer).getVisibility());
        assertEquals(View.GONE, next.getContentView().findViewById(R.id.collectEmotionWidget).getVisibility());
        next.dismiss();
    }

    @Test
    public void favouritesPageOnAfterAShortFirstPageIsRefreshedIntoAFullOne() throws Exception {
        server.put("/emotion/user/image/center/favorOthers", favourites(3));
        CollectEmotionWindow window = newWindow(false, "");
        window.show(activity.findViewById(android.R.id.content));
        EmotionFootbarWidget footer = window.getContentView().findViewById(R.id.id_emotion_foot_view);
        SwipeRecyclerView grid = window.getContentView().findViewById(R.id.list_emotion);
        BaseQuickAdapter adapter = (BaseQuickAdapter) grid.getOriginAdapter();
        View loading = window.getContentView().findViewById(R.id.id_loading_view);
        waitFor(() -> footer.getData() != null && !footer.getData().isEmpty()
                && loading.getVisibility() == View.GONE && adapter.getData().size() == 3 && quiet());

        server.put("/emotion/user/image/center/favorOthers", favourites(10));
        RecyclerView tabs = (RecyclerView) footer.getChildAt(0);
        layOut(tabs);
        tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.emotion_foot_bar_widget_root).performClick();
        waitFor(() -> adapter.getData().size() == 10);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        layOut(grid);
        // Each answer holds a full page, so one idle pass may already have loaded the page after.
        waitFor(() -> adapter.getData().size() >= 20);
        assertTrue(adapter.getData().size() >= 20);
        window.dismiss();
    }

    @Test
    public void theOlderFavouritesWidgetPagesOnAfterAShortFirstPageIsRefreshedIntoAFullOne() throws Exception {
        server.put("/emotion/user/image/center/favorOthers", favourites(3));
        // Its footer holds a single tab, so the tab stored as the last one chosen is that first one.
        RecordIndexUtil.saveExpressionIndex(0, 1, 0);
        com.fennetec.ui.keyboard.collect.CollectEmotionWidget widget = new com.fennetec.ui.keyboard.collect.CollectEmotionWidget(activity);
        activity.setContentView(widget);
        widget.flushView();
        SwipeRecyclerView grid = widget.findViewById(com.fennetec.R.id.list_emotion);
        BaseQuickAdapter adapter = (BaseQuickAdapter) grid.getOriginAdapter();
        EmotionFootbarWidget footer = widget.findViewById(com.fennetec.R.id.id_emotion_foot_view);
        View loading = widget.findViewById(com.fennetec.R.id.id_loading_view);
        // The footer's answer picks the stored tab, which loads the first page once more.
        waitFor(() -> footer.getData() != null && !footer.getData().isEmpty()
                && loading.getVisibility() == View.GONE && adapter.getData().size() == 3 && quiet());

        server.put("/emotion/user/image/center/favorOthers", favourites(10));
        widget.showCollectEmotion(true);
        waitFor(() -> adapter.getData().size() == 10);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        layOut(grid);
        // Each answer holds a full page, so one idle pass may already have loaded the page after.
        waitFor(() -> adapter.getData().size() >= 20);
        assertTrue(adapter.getData().size() >= 20);
    }

    @Test
    public void withoutServerDataTheFavouritesTabKeepsItsDefaultTabsAndSaysNothingIsFavourited() throws Exception {
        CollectEmotionWindow window = newWindow(false, "");
        EmotionFootbarWidget footer = window.getContentView().findViewById(R.id.id_emotion_foot_view);
        RecyclerView favourites = window.getContentView().findViewById(R.id.list_emotion);
        waitFor(() -> footer.getData() != null && !footer.getData().isEmpty()
                && favourites.getAdapter().getItemCount() > 0);
        assertEquals("全部", footer.getData().get(1).getText());
        assertEquals("制作", footer.getData().get(2).getText());
        layOut(favourites);
        TextView empty = favourites.findViewById(R.id.common_empty_title);
        assertEquals("还没有收藏其他人的表情", empty.getText().toString());
        window.dismiss();
    }

    @Test
    public void recentTabShowsTheStickersSentBeforeWhoseFilesRemain() throws Exception {
        File kept = new File(activity.getCacheDir(), "kept.gif");
        File gone = new File(activity.getCacheDir(), "gone.gif");
        assertTrue(kept.createNewFile() && gone.createNewFile());
        IMEExpressionData data = new IMEExpressionData();
        data.isGif = "1";
        SearchManager.ins().saveSendExpression(activity, kept, data);
        SearchManager.ins().saveSendExpression(activity, gone, data);
        RecentlyDaoManager recents = RecentlyDaoManager.getInstance(activity);
        waitFor(() -> recents.getAll().size() == 2);
        assertTrue(gone.delete());
        RecordIndexUtil.saveExpressionIndex(0, 1, 0);

        CollectEmotionWindow window = newWindow(false, "");
        RecyclerView recent = window.getContentView().findViewById(R.id.id_history_data_rv);
        waitFor(() -> recent.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, window.getContentView().findViewById(R.id.emotion_history_root_view).getVisibility());
        assertEquals(1, recent.getAdapter().getItemCount());
        assertEquals(kept.getAbsolutePath(), recents.getAll().get(0).path);
        assertEquals(1, recents.getAll().size());
        window.dismiss();
    }

    @Test
    public void aSignedInUsersRecentTabShowsItsStickersWhenTheFavouredQueryFails() throws Exception {
        UserUtils.setPhoneLogin(true);
        server.putError("/emotion/user/favorites/favored", 500, "busy");
        File kept = new File(activity.getCacheDir(), "kept.gif");
        assertTrue(kept.createNewFile());
        IMEExpressionData data = new IMEExpressionData();
        data.imgId = "5";
        SearchManager.ins().saveSendExpression(activity, kept, data);
        RecentlyDaoManager recents = RecentlyDaoManager.getInstance(activity);
        waitFor(() -> recents.getAll().size() == 1);
        RecordIndexUtil.saveExpressionIndex(0, 1, 0);

        CollectEmotionWindow window = newWindow(false, "");
        waitFor(() -> server.received("/emotion/user/favorites/favored").size() == 1);
        RecyclerView recent = window.getContentView().findViewById(R.id.id_history_data_rv);
        waitFor(() -> recent.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(1, recent.getAdapter().getItemCount());
        window.dismiss();
    }

    @Test
    public void faceFontTabShowsThePlistsFirstCategoryAndHandsOnATappedFace() {
        CollectEmotionWindow window = newWindow(false, "");
        clickTopTab(window, 1);
        assertEquals(View.VISIBLE, window.getContentView().findViewById(R.id.faceFontContainer).getVisibility());
        RecyclerView grid = window.getContentView().findViewById(R.id.faceFontContainerContent);
        layOut(grid);
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        assertEquals("face:(＾▽＾)", picked.get(0));
        window.dismiss();
    }

    @Test
    public void gameKeyboardOpensOnTheGamesEmojiAndHandsOnItsGamePhrase() {
        CollectEmotionWindow window = newWindow(true, "com.tencent.tmgp.sgame");
        View emoji = window.getContentView().findViewById(R.id.emojiContainer);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertEquals(View.GONE, window.getContentView().findViewById(R.id.emojiFootbar).getVisibility());
        RecyclerView grid = window.getContentView().findViewById(R.id.emojiContainerContent);
        layOut(grid);
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("emoji:集合", picked.get(0));
        window.dismiss();

        CollectEmotionWindow otherApp = newWindow(true, "com.example.chat");
        assertEquals(View.VISIBLE, otherApp.getContentView().findViewById(R.id.emojiFootbar).getVisibility());
        otherApp.dismiss();
    }

    @Test
    public void anAlbumWithNoStickersShowsNoneOfTheAlbumOpenedBefore() throws Exception {
        server.put("/emotion/user/favorites/album/list", JsonParser.parseString(
                "{\"albumList\":[{\"albumId\":7,\"albumType\":2},{\"albumId\":8,\"albumType\":2}]}"));
        server.put("/emotion/user/favorites/album/detail", JsonParser.parseString("{\"images\":[{\"imgId\":\"b1\",\"url\":\"\"}]}"));
        CollectEmotionWindow window = newWindow(false, "");
        EmotionFootbarWidget footer = window.getContentView().findViewById(R.id.id_emotion_foot_view);
        RecyclerView album = window.getContentView().findViewById(R.id.auth_album_view);
        waitFor(() -> footer.getData() != null && !footer.getData().isEmpty() && footer.getData().get(footer.getData().size() - 1).albumId == 8);
        clickFooterTab(footer, 7);
        waitFor(() -> album.getAdapter() != null && ((BaseQuickAdapter) album.getAdapter()).getData().size() == 1);
        assertEquals(1, ((BaseQuickAdapter) album.getAdapter()).getData().size());

        server.put("/emotion/user/favorites/album/detail", JsonParser.parseString("{\"images\":[]}"));
        clickFooterTab(footer, 8);
        waitFor(() -> ((BaseQuickAdapter) album.getAdapter()).getData().isEmpty());
        assertTrue(((BaseQuickAdapter) album.getAdapter()).getData().isEmpty());
        window.dismiss();
    }

    @Test
    public void moreAlbumsOpensTheAppsAlbumListFromTheKeyboard() {
        // The keyboard's window lives in the input method service, not in an activity.
        Application app = RuntimeEnvironment.getApplication();
        CollectEmotionWindow window = new CollectEmotionWindow(app, (index, item, type) -> { }, (index, item) -> { }, () -> { });
        window.initDefaultTab(0);
        EmotionFootbarWidget footer = window.getContentView().findViewById(R.id.id_emotion_foot_view);
        footer.getChildAt(footer.getChildCount() - 1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("jianduoduo://app/main?route=auth_album_list", started.getDataString());
        window.dismiss();
    }

    private static JsonElement favourites(int count) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            list.add(JsonParser.parseString("{\"imgId\":\"f" + i + "\",\"url\":\"\"}"));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static void clickFooterTab(EmotionFootbarWidget footer, long albumId) {
        int position = 0;
        while (footer.getData().get(position).albumId != albumId) {
            position++;
        }
        RecyclerView tabs = (RecyclerView) footer.getChildAt(0);
        layOut(tabs);
        tabs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.emotion_foot_bar_widget_root).performClick();
        ShadowLooper.idleMainLooper();
    }

    private CollectEmotionWindow newWindow(boolean game, String packageName) {
        CollectEmotionWindow window = new CollectEmotionWindow(activity,
                (index, item, type) -> picked.add("emoji:" + (game ? item.getGameLabel() : item.getLabel())),
                (index, item) -> picked.add("face:" + item.getLabel()), () -> { });
        window.setGameKeyboard(game, packageName);
        window.initDefaultTab(0);
        return window;
    }

    private static void clickTopTab(CollectEmotionWindow window, int position) {
        RecyclerView tabs = window.getContentView().findViewById(R.id.topBar).findViewById(R.id.recycler);
        layOut(tabs);
        tabs.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
    }

    /** True once no request is being sent and no answer waits to be handed to the main thread. */
    private static boolean quiet() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) OkGo.getInstance().getOkHttpClient().dispatcher().executorService();
        return pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
