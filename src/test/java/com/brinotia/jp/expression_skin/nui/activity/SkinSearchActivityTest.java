/*
 * Each test opens the search through the router with a word, so the activity starts from the
 * intent that route builds. It then drives the SearchView's edit box with an Enter key. The
 * server's request log shows which words and pages were asked for. Putting null on the endpoint
 * makes the next query fail, and putting a list on it again restores it.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.brinotia.ScreenKit;
import com.brinotia.jp.expression_skin.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.support.model.skin.CusSkinModule;
import common.support.route.ARouterManager;
import common.support.widget.search.SearchView;

/** Searching skins: the keyboard's skin tip opens the search with a word, the server's skins show, and one opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class SkinSearchActivityTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = ScreenKit.start();
        server = new AppServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ScreenKit.stop();
    }

    /**
     * The route carries the word, ScreenKit hands back the intent it started, and setup runs the
     * lifecycle so the first query goes out.
     */
    private SkinSearchActivity open(String word) throws Exception {
        ARouterManager.routerToSkinSearchActivity(word);
        Intent intent = ScreenKit.started(app);
        return Robolectric.buildActivity(SkinSearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchWordShowsSkinsAndASkinOpensItsDetail() throws Exception {
        server.put("/emotion/skin/query/rcd", JsonParser.parseString("{\"list\":[{\"id\":11,\"name\":\"Blue\"}]}"));
        SkinSearchActivity activity = open("蓝");
        // await returns the first rendered skin item, and the test clicks that same view later.
        View skin = ScreenKit.await(activity, R.id.skin_list_root_view);
        JsonObject asked = server.received("/emotion/skin/query/rcd").get(0).getAsJsonObject();
        // The first request carries the routed word as customSkinName and asks for page "1".
        assertEquals("蓝", asked.get("customSkinName").getAsString());
        assertEquals("1", asked.get("page").getAsString());

        skin.performClick();
        Intent detail = ScreenKit.started(app);
        assertEquals(SkinDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped skin as a parcelable CusSkinModule under
        // key_skin_detail.
        assertEquals("Blue", ((CusSkinModule) detail.getParcelableExtra("key_skin_detail")).name);
    }

    @Test
    public void noSkinsShowTheEmptyViewAndAFailureTheRetry() throws Exception {
        server.put("/emotion/skin/query/rcd", JsonParser.parseString("{\"list\":[]}"));
        SkinSearchActivity activity = open("无");
        // An empty list from the server shows empty_view.
        ScreenKit.await(activity, R.id.empty_view);

        // A new query typed in the box that the server fails: the error view offers a retry of page 1.
        server.put("/emotion/skin/query/rcd", null);
        SearchView search = activity.findViewById(R.id.search_edit);
        search.edit_search.setText("红");
        // Only the ACTION_DOWN of Enter is dispatched, and that alone submits the typed query.
        search.edit_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ScreenKit.await(activity, R.id.error_view);
        // The error view takes the empty view's place, so the two are never visible together.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        // The server is restored before the retry, so the reload gets a list.
        server.put("/emotion/skin/query/rcd", JsonParser.parseString("{\"list\":[{\"id\":12,\"name\":\"Red\"}]}"));
        activity.findViewById(R.id.btn_reload).performClick();
        ScreenKit.await(activity, R.id.skin_list_root_view);
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());
        // Index 2 is the third request. Request 0 was "无", request 1 was the failed "红", and
        // request 2 is the retry, which resends "红" and not the opening word.
        assertEquals("红", server.received("/emotion/skin/query/rcd").get(2).getAsJsonObject().get("customSkinName").getAsString());
    }

    @Test
    public void queryOverTenCharactersIsRefusedWithoutAsking() throws Exception {
        server.put("/emotion/skin/query/rcd", JsonParser.parseString("{\"list\":[]}"));
        SkinSearchActivity activity = open("蓝");
        ScreenKit.await(activity, R.id.empty_view);
        SearchView search = activity.findViewById(R.id.search_edit);
        // The text has eleven characters, one over the ten-character limit.
        search.edit_search.setText("一二三四五六七八九十一");
        search.edit_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ScreenKit.idleUntil(() -> ScreenKit.toast() != null);
        assertEquals("最多不超过10个字哦~", ScreenKit.toast());
        // Only the opening query reached the server; the long one was refused before any request
        // was sent.
        assertEquals(1, server.received("/emotion/skin/query/rcd").size());
    }
}
