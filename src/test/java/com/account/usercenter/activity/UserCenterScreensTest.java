package com.account.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.dialog.AchievementShareDialog;
import com.account.ui.LoginActivityTest;
import com.account.usercenter.bean.AchievementBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The user centre's own screens: collections, achievements (and their share dialog) and the authors one likes. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BaseQuickAdapter<?, ?> adapterOf(android.view.View list) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter();
    }

    @Test
    public void collectedExpressionsFillTheFirstTabAndOfferSharing() throws Exception {
        server.put("/emotion/user/image/center/favorOthers", JsonParser.parseString(
                "{\"list\":[{\"imgId\":\"1\",\"weakUrl\":\"http://127.0.0.1/1.gif\"},{\"imgId\":\"2\"}],\"shareLink\":\"k1\"}"));
        UserCollectionManagerActivity manager = Robolectric.buildActivity(UserCollectionManagerActivity.class,
                new Intent(app, UserCollectionManagerActivity.class)).setup().get();
        BaseQuickAdapter<?, ?> expressions = (BaseQuickAdapter<?, ?>)
                ((SwipeRecyclerView) manager.findViewById(R.id.id_data_list)).getOriginAdapter();
        LoginActivityTest.await(() -> expressions.getData().size() == 2);
        assertEquals("1", server.received("/emotion/user/image/center/favorOthers").get(0).getAsJsonObject().get("page").getAsString());
        assertEquals("分享", ((TextView) manager.findViewById(R.id.rightText)).getText().toString());
    }

    @Test
    public void typingPicturesStartAgainFromTheFirstPageOnReturn() throws Exception {
        server.put("/emotion/user/image/center/template", JsonParser.parseString("[{\"imgId\":\"7\"}]"));
        ActivityController<MyExpressionActivity> controller = Robolectric.buildActivity(MyExpressionActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.my_expression_vp)).setCurrentItem(1);
        LoginActivityTest.await(() -> controller.get().findViewById(R.id.id_portrait_srv) != null);
        SwipeRecyclerView list = (SwipeRecyclerView) controller.get().findViewById(R.id.id_portrait_srv);
        LoginActivityTest.await(() -> list.getOriginAdapter().getItemCount() == 1 && !list.isLayoutRequested());
        // Dragged to the end: the second page is appended.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        list.onScrolled(0, 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        LoginActivityTest.await(() -> list.getOriginAdapter().getItemCount() == 2);
        // Back on the screen, the list holds the first page once more.
        controller.pause().stop().restart().start().resume();
        LoginActivityTest.await(() -> server.received("/emotion/user/image/center/template").size() == 3);
        LoginActivityTest.await(() -> list.getOriginAdapter().getItemCount() == 1);
    }

    @Test
    public void movingATypingPictureFirstLoadsTheFirstPageAgain() throws Exception {
        String pages = "/emotion/user/image/center/template";
        server.put(pages, JsonParser.parseString("[{\"imgId\":\"7\"}]"));
        server.put(pages + "/re_order", new JsonObject());
        MyExpressionActivity activity = Robolectric.buildActivity(MyExpressionActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.my_expression_vp)).setCurrentItem(1);
        LoginActivityTest.await(() -> activity.findViewById(R.id.id_portrait_srv) != null);
        SwipeRecyclerView list = (SwipeRecyclerView) activity.findViewById(R.id.id_portrait_srv);
        LoginActivityTest.await(() -> list.getOriginAdapter().getItemCount() == 1 && !list.isLayoutRequested());
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        list.onScrolled(0, 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        LoginActivityTest.await(() -> list.getOriginAdapter().getItemCount() == 2 && !list.isLayoutRequested());
        // The picture of the second page is picked and moved to the front (the collections' page has buttons of the
        // same ids).
        View page = list;
        while (page.findViewById(R.id.id_move_first_tv) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.id_select_off_ll).performClick();
        LoginActivityTest.await(() -> !list.isLayoutRequested());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.id_move_first_tv).performClick();
        // The list holds the first page once more, and the next load asks for the second.
        LoginActivityTest.await(() -> server.received(pages).size() == 3 && list.getOriginAdapter().getItemCount() == 1
                && !list.isLayoutRequested());
        assertEquals("1", server.received(pages).get(2).getAsJsonObject().get("page").getAsString());
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        list.onScrolled(0, 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        LoginActivityTest.await(() -> server.received(pages).size() == 4);
        assertEquals("2", server.received(pages).get(3).getAsJsonObject().get("page").getAsString());
    }

    @Test
    public void achievementsAreGroupedByKind() throws Exception {
        server.put("/emotion/user/center/achieve", JsonParser.parseString(
                "{\"medalList\":[{\"medalCode\":\"1\"},{\"medalCode\":\"5\"},{\"medalCode\":\"3\"},{\"medalCode\":\"9\"}]}"));
        MyAchievementActivity achievements = Robolectric.buildActivity(MyAchievementActivity.class).setup().get();
        BaseQuickAdapter<?, ?> groups = adapterOf(achievements.findViewById(R.id.id_data_rv));
        LoginActivityTest.await(() -> groups.getData().size() == 2);
        List<?> data = groups.getData();
        AchievementBean authors = (AchievementBean) data.get(0);
        AchievementBean albums = (AchievementBean) data.get(1);
        assertEquals(2, authors.dataList.size());
        assertEquals("作者认证勋章", authors.dataList.get(0).title);
        assertEquals("达人榜第二名", authors.dataList.get(1).title);
        assertEquals(1, albums.dataList.size());
        assertEquals("黄金专辑", albums.dataList.get(0).title);

        // The title bar's 分享 opens the share dialog with the same groups.
        achievements.findViewById(R.id.rightText).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(AchievementShareDialog.class, share.getClass());
        assertEquals(2, adapterOf(share.findViewById(R.id.id_data_rv)).getData().size());
    }

    @Test
    public void sharingLeavesAnEmptyGroupOnTheScreen() throws Exception {
        server.put("/emotion/user/center/achieve", JsonParser.parseString("{\"medalList\":[{\"medalCode\":\"1\"}]}"));
        MyAchievementActivity achievements = Robolectric.buildActivity(MyAchievementActivity.class).setup().get();
        BaseQuickAdapter<?, ?> groups = adapterOf(achievements.findViewById(R.id.id_data_rv));
        LoginActivityTest.await(() -> groups.getData().size() == 2);
        achievements.findViewById(R.id.rightText).performClick();
        assertEquals(1, adapterOf(ShadowDialog.getLatestDialog().findViewById(R.id.id_data_rv)).getData().size());
        assertEquals(2, groups.getData().size());
    }

    @Test
    public void achievementsThatFailToLoadLeaveEmptyGroups() throws Exception {
        MyAchievementActivity achievements = Robolectric.buildActivity(MyAchievementActivity.class).setup().get();
        BaseQuickAdapter<?, ?> groups = adapterOf(achievements.findViewById(R.id.id_data_rv));
        LoginActivityTest.await(() -> groups.getData().size() == 2);
        assertNull(((AchievementBean) groups.getData().get(0)).dataList);
    }

    @Test
    public void likedAuthorsAreListed() throws Exception {
        server.put("/emotion/author/voteList", JsonParser.parseString(
                "{\"voteList\":[{\"authorUid\":11,\"authorName\":\"甲\"},{\"authorUid\":12,\"authorName\":\"乙\"}]}"));
        AuthorListActivity authors = Robolectric.buildActivity(AuthorListActivity.class).setup().get();
        BaseQuickAdapter<?, ?> list = adapterOf(authors.findViewById(R.id.id_data_rv));
        LoginActivityTest.await(() -> list.getData().size() == 2);
        assertEquals(android.view.View.GONE, authors.findViewById(R.id.id_empty_tv).getVisibility());
    }
}
