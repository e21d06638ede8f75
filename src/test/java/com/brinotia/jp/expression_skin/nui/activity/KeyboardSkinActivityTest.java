/*
 * Each test opens a skin screen through an ARouterManager route, takes the intent that ScreenKit
 * reports as started, and builds that activity with Robolectric from the same intent. A local
 * AppServer stands in for the skin endpoints and answers with canned JSON. setUp starts ScreenKit
 * and then the server and clears the skin preference singleton before each test. tearDown stops
 * the server first and ScreenKit after it.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brinotia.ScreenKit;
import com.brinotia.jp.expression_skin.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.support.route.ARouterManager;
import skin.support.utils.SkinPreference;

/** The skin shop from the keyboard's settings and my skins from the user centre: the server's skins are listed, and the first tile makes a skin. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSkinActivityTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = ScreenKit.start();
        // The shop runs in the app's main process, whose start does not set up the skin preference (the keyboard's does).
        java.lang.reflect.Field skin = SkinPreference.class.getDeclaredField("sInstance");
        skin.setAccessible(true);
        // The field is static, so the target passed to set is null. Setting the field to null
        // drops any cached instance, so the screen starts without one.
        skin.set(null, null);
        server = new AppServer().start();
        // Both tests look for "Blue" from this user list. The shop shows it in its second tab and
        // my skins shows it in its grid.
        server.put("/emotion/skin/user/v2", JsonParser.parseString("{\"list\":[{\"id\":11,\"name\":\"Blue\",\"recommendPreviewUrl\":\"\"}]}"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ScreenKit.stop();
    }

    @Test
    public void shopHasRecommendedAndMySkinsTabs() throws Exception {
        server.put("/emotion/skin/list/v3", JsonParser.parseString(
                "{\"skinModuleList\":[{\"id\":7,\"name\":\"清新\",\"skinInfoVOList\":[{\"id\":12,\"name\":\"Red\"}]}]}"));
        ARouterManager.routerToSkinActivity(app);
        Intent intent = ScreenKit.started(app);
        Activity shop = Robolectric.buildActivity(KeyboardSkinActivity.class, intent).setup().get();
        // Waits for this view to appear before counting tabs, so the tab strip has been built.
        ScreenKit.await(shop, R.id.skin_category_more);
        ViewGroup tabs = shop.findViewById(R.id.myTab);
        // There are two tabs: recommended skins and my skins.
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        // Clicking the second tab moves the pager to index 1, where the user's list with "Blue" is
        // shown.
        assertEquals(1, ((ViewPager) shop.findViewById(R.id.vp_pager)).getCurrentItem());
        ScreenKit.awaitText(shop, "Blue");
    }

    @Test
    public void mySkinsListTheUsersSkinsAndTheFirstTileMakesOne() throws Exception {
        ARouterManager.routerToMyListSkinActivity(app);
        Intent intent = ScreenKit.started(app);
        // The my-skins route resolves to MySkinActivity and not to the shop.
        assertEquals(MySkinActivity.class.getName(), intent.getComponent().getClassName());
        Activity mine = Robolectric.buildActivity(MySkinActivity.class, intent).setup().get();
        ScreenKit.awaitText(mine, "Blue");
        ScreenKit.awaitText(mine, "默认皮肤");
        ((ViewGroup) ScreenKit.awaitText(mine, "制作皮肤").getParent()).performClick();
        // The click goes to the parent of the "制作皮肤" text, which is the tile; the started intent
        // is taken from ScreenKit again.
        Intent make = ScreenKit.started(app);
        assertEquals(CusSkinActivity.class.getName(), make.getComponent().getClassName());
        // With a default of 0, a missing local_make_from extra fails this check instead of passing
        // by chance.
        assertEquals(3, make.getIntExtra("local_make_from", 0));
    }
}
