/*
 * Takes the couple-skin list route, builds the activity from the intent it records, and waits for
 * the list to fill. The bind status endpoint answers an empty object. The query endpoint answers
 * two keyboards: id 1 with two skins and id 2 with one. The test then checks the position and page
 * each request sent and the list's data size.
 */
package com.brinotia.jp.expression_skin.lovers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.duoduo.HomeServer;
import com.brinotia.jp.expression_skin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import common.support.utils.UserUtils;

/** Couple skins: the route opens the list, which asks the bind status and then shows the skins of every keyboard that comes as a pair. */
@RunWith(RobolectricTestRunner.class)
public class LoversSkinListActivityTest {

    @Test
    public void routeOpensTheListOfPairedSkins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.setToken("token-1");
        // The route table must be ready before build and navigation below can resolve the path.
        HomeServer.awaitRoutes();
        AppServer server = new AppServer().start();
        try {
            server.put("/emotion/loverskeyboard/bindstatus", JsonParser.parseString("{}"));
            server.put("/emotion/loverskeyboard/query", JsonParser.parseString("{\"keyboards\":["
                    + "{\"id\":1,\"skins\":[{\"id\":11,\"name\":\"He\"},{\"id\":12,\"name\":\"She\"}]},"
                    + "{\"id\":2,\"skins\":[{\"id\":21,\"name\":\"Alone\"}]}]}"));
            // Passing the application makes the start show up on the application's shadow, which
            // is polled next.
            ARouter.getInstance().build("/lovers/keyboard/list").navigation(app);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(LoversSkinListActivity.class.getName(), started.getComponent().getClassName());

            LoversSkinListActivity activity = Robolectric.buildActivity(LoversSkinListActivity.class, started).setup().get();
            BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((SwipeRecyclerView) activity.findViewById(R.id.id_data_rv)).getOriginAdapter();
            long end = System.currentTimeMillis() + 20000;
            // Stops as soon as the adapter holds 2 data items, or after 20 seconds. The assertion
            // below then requires exactly 2.
            while (list.getData().size() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // The bind status request sends position "2" and the query asks for page "1", the
            // first page.
            assertEquals("2", server.received("/emotion/loverskeyboard/bindstatus").get(0).getAsJsonObject().get("position").getAsString());
            assertEquals("1", server.received("/emotion/loverskeyboard/query").get(0).getAsJsonObject().get("page").getAsString());
            assertEquals(2, list.getData().size());
        } finally {
            server.stop();
        }
    }
}
