package com.brinotia.jp.expression_skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.ScreenKit;
import com.qualavel.duoduo.HomeServer;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity;
import com.brinotia.jp.expression_skin.nui.activity.SkinListActivity;
import com.brinotia.jp.expression_skin.nui.activity.SkinOpenActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.home.skinphrse.SkinPhraseActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import common.support.event.SkinLockSuccessEvent;
import common.support.model.skin.CusSkinModule;
import common.support.utils.UserUtils;
import skin.support.SkinCompatManager;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

/** The skin shop: the skin tab lists the server's categories, "more" opens a category's skins, a skin opens its detail, and "use" applies it. */
@RunWith(RobolectricTestRunner.class)
public class SkinShopTest {

    private Application start() {
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.setToken("token-1");
        return app;
    }

    @Test
    public void skinTabCategoryOpensItsSkinsAndASkinItsDetail() throws Exception {
        Application app = start();
        HomeServer.awaitRoutes();
        // The router is process-wide while each test's application is a new one: it starts this
        // test's screens from this application, and is handed back as it was afterwards.
        java.lang.reflect.Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        Object previous = routerContext.get(null);
        routerContext.set(null, app);
        AppServer server = new AppServer().start();
        try {
            server.put("/emotion/skin/list/v3", JsonParser.parseString(
                    "{\"skinModuleList\":[{\"id\":7,\"name\":\"清新\",\"skinInfoVOList\":[{\"id\":11,\"name\":\"Blue\"}]}]}"));
            Intent tab = new Intent(app, SkinPhraseActivity.class);
            Activity host = Robolectric.buildActivity(SkinPhraseActivity.class, tab).setup().get();
            View more = await(host, R.id.skin_category_more);
            more.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent list = shadowOf(app).getNextStartedActivity();
            assertEquals(SkinListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(7L, list.getLongExtra(SkinListActivity.EXT_DATA_ID, -1));

            server.put("/emotion/skin/module/get", JsonParser.parseString(
                    "{\"skinModuleList\":[{\"id\":7,\"skinInfoVOList\":[{\"id\":11,\"name\":\"Blue\"},{\"id\":12,\"name\":\"Red\"}]}]}"));
            SkinListActivity skins = Robolectric.buildActivity(SkinListActivity.class, list).setup().get();
            View skin = await(skins, R.id.skin_list_root_view);
            assertEquals("7", server.received("/emotion/skin/module/get").get(0).getAsJsonObject().get("moduleId").getAsString());
            skin.performClick();
            Intent detail = shadowOf(app).getNextStartedActivity();
            assertEquals(SkinDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("Blue", ((CusSkinModule) detail.getParcelableExtra("key_skin_detail")).name);
        } finally {
            server.stop();
            routerContext.set(null, previous);
        }
    }

    @Test
    public void usingADownloadedSkinLoadsItAndOpensTheEnabledPage() throws Exception {
        Application app = start();
        // The skin engine, as the keyboard process's start sets it up.
        fresh(SkinCompatManager.class, "sInstance", null);
        fresh(SkinPreference.class, "sInstance", null);
        SkinCompatManager.init(app);
        try (InputStream in = getClass().getResourceAsStream("/skin/sample.skin");
             OutputStream out = new FileOutputStream(new File(SkinFileUtils.getSkinDir(app), "blue_1.skin"))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        AppServer server = new AppServer().start();
        try {
            CusSkinModule bean = new CusSkinModule();
            bean.id = 11;
            bean.name = "Blue";
            bean.uniqKey = "blue";
            bean.skinVersion = "1";
            server.put("/emotion/h5/skin/shareList/", JsonParser.parseString(
                    "[{\"id\":11,\"name\":\"Blue\",\"uniqKey\":\"blue\",\"skinVersion\":\"1\"}]"));
            Intent intent = new Intent(app, SkinDetailActivity.class);
            intent.putExtra("key_skin_detail", bean);
            SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class, intent).setup().get();
            TextView name = activity.findViewById(R.id.id_skin_name_tv);
            long end = System.currentTimeMillis() + 20000;
            while (!"Blue".contentEquals(name.getText()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            activity.findViewById(R.id.id_speed_tv).performClick();
            Intent opened = null;
            while (opened == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
                opened = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(SkinOpenActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("blue_1.skin", SkinPreference.getInstance().getSkinName());
            assertTrue(activity.isFinishing());
            // The save is sent in the background while the skin loads and the enabled page opens.
            ScreenKit.idleUntil(() -> !server.received("/emotion/skin/save").isEmpty());
            assertEquals(11, server.received("/emotion/skin/save").get(0).getAsJsonObject().get("idList").getAsJsonArray().get(0).getAsInt());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedSkinListClosesTheDetailsLoadingDialog() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            server.putError("/emotion/h5/skin/shareList/", 500, "busy");
            CusSkinModule bean = new CusSkinModule();
            bean.id = 11;
            SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class,
                    new Intent(app, SkinDetailActivity.class).putExtra("key_skin_detail", bean)).setup().get();
            ScreenKit.idleUntil(() -> !server.received("/emotion/h5/skin/shareList/").isEmpty()
                    && !activity.getLoadingDialog().isShowing());
            assertEquals(1, server.received("/emotion/h5/skin/shareList/").size());
            assertFalse(activity.getLoadingDialog().isShowing());
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }

    @Test
    public void aSkinTagWithAnUnreadableColourLeavesTheListsShowing() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            String skin = "{\"id\":11,\"name\":\"Blue\",\"jddSubscriptVO\":{\"txt\":\"限免\",\"fontColor\":\"blue\"}}";
            server.put("/emotion/skin/list/v3", JsonParser.parseString("{\"skinModuleList\":[{\"id\":7,\"skinInfoVOList\":[" + skin + "]}]}"));
            server.put("/emotion/skin/module/get", JsonParser.parseString("{\"skinModuleList\":[{\"id\":7,\"skinInfoVOList\":[" + skin + "]}]}"));
            await(Robolectric.buildActivity(SkinPhraseActivity.class).setup().get(), R.id.skin_list_root_view);
            Intent list = new Intent(app, SkinListActivity.class).putExtra(SkinListActivity.EXT_DATA_ID, 7L);
            await(Robolectric.buildActivity(SkinListActivity.class, list).setup().get(), R.id.skin_list_root_view);
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }

    @Test
    public void skinTabLoadsPageAfterPageRetriesAFailedOneAndAnUnlockStartsOver() throws Exception {
        ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            StringBuilder categories = new StringBuilder();
            for (int i = 1; i <= 10; i++) {
                categories.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"skinInfoVOList\":[]}");
            }
            server.put(LIST, JsonParser.parseString("{\"skinModuleList\":[" + categories + "]}"));
            SkinPhraseActivity host = Robolectric.buildActivity(SkinPhraseActivity.class).setup().get();
            SwipeRecyclerView rows = host.findViewById(R.id.collectRecycleView);
            ScreenKit.idleUntil(() -> rows.getOriginAdapter().getItemCount() > 10);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getOriginAdapter();
            // Page 2 fails first: its row offers a retry, which asks for page 2 again.
            server.put(LIST, null);
            scrollUntil(rows, () -> server.received(LIST).size() >= 2);
            server.put(LIST, JsonParser.parseString("{\"skinModuleList\":[" + categories + "]}"));
            ScreenKit.awaitText(host, "加载失败，点击重试").performClick();
            ScreenKit.idleUntil(() -> adapter.getData().size() >= 20);
            assertEquals("2", page(server, 2));
            // A full page 2 lets the list go on to page 3.
            scrollUntil(rows, () -> server.received(LIST).size() >= 4);
            assertEquals("3", page(server, 3));
            server.put(LIST, JsonParser.parseString("{\"skinModuleList\":[{\"id\":1,\"skinInfoVOList\":[]}]}"));
            scrollUntil(rows, () -> adapter.getData().size() % 10 == 1);

            // An unlocked skin reloads the tab from its first page, in place of what it showed.
            EventBus.getDefault().post(new SkinLockSuccessEvent(0));
            ScreenKit.idleUntil(() -> adapter.getData().size() < 10);
            assertEquals(1, adapter.getData().size());
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }

    private static final String LIST = "/emotion/skin/list/v3";

    private static String page(AppServer server, int index) {
        return server.received(LIST).get(index).getAsJsonObject().get("page").getAsString();
    }

    /** Keeps the list at its last row, where the next page is asked for, until done. */
    private static void scrollUntil(RecyclerView rows, BooleanSupplier done) throws InterruptedException {
        ScreenKit.idleUntil(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return done.getAsBoolean();
        });
        assertTrue(done.getAsBoolean());
    }

    private static void fresh(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Idles the looper until a view with this id shows up under the activity's content. */
    private static View await(Activity activity, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            View found = find(activity.getWindow().getDecorView(), id);
            if (found != null) {
                return found;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no view " + id);
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
