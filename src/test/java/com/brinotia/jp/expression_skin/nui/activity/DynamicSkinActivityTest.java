/*
 * Serves one animated skin on the dynamic list path, builds the screen from a plain intent, and
 * waits for and clicks its first row. The test checks that the first request asked for page 1 and
 * that the detail intent carries the skin as a SkinBean.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.brinotia.ScreenKit;
import com.brinotia.jp.expression_skin.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.support.model.skin.SkinBean;

/** The animated skins (no screen in the tree opens it: started by its manifest entry): the server's first page lists, and a skin opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class DynamicSkinActivityTest {

    @Test
    public void dynamicSkinsListAndOpenTheirDetail() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            // The served page holds a single skin, Rain (id 21), so the first shown row is that
            // skin.
            server.put("/emotion/skin/list/dynamic/0", JsonParser.parseString("{\"dynamicList\":[{\"id\":21,\"name\":\"Rain\"}]}"));
            DynamicSkinActivity activity = Robolectric.buildActivity(DynamicSkinActivity.class, new Intent(app, DynamicSkinActivity.class)).setup().get();
            ScreenKit.await(activity, R.id.skin_list_root_view).performClick();
            // Paging starts at "1" for the first request.
            assertEquals("1", server.received("/emotion/skin/list/dynamic/0").get(0).getAsJsonObject().get("page").getAsString());
            Intent detail = ScreenKit.started(app);
            assertEquals(SkinDetailActivity.class.getName(), detail.getComponent().getClassName());
            // Here the detail extra is read as a SkinBean, while the shop tests read the same key
            // as a CusSkinModule.
            assertEquals("Rain", ((SkinBean) detail.getParcelableExtra("key_skin_detail")).name);
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }
}
