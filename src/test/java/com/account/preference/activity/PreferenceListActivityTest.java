/*
 * Drives the content-preference screen against a local stub server: picking categories, the limit
 * of three, saving and the next screen, and paging after a failed page. Both tests wait for the
 * category list and its rows before acting.
 */
package com.account.preference.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.account.R;
import com.account.ui.LoginActivityTest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonNull;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import common.support.utils.DisplayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Content preferences: up to three categories picked from the server's list are saved. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceListActivityTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        // Display metrics are set up before any activity is built.
        DisplayUtil.initDisplay(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void threePickedCategoriesAreSavedAndAFourthIsRefused() throws Exception {
        server.put("/emotion/classification/samples/v3", JsonParser.parseString("{\"samples\":["
                + "{\"classificationId\":1,\"classificationName\":\"猫\"},{\"classificationId\":2,\"classificationName\":\"狗\"},"
                + "{\"classificationId\":3,\"classificationName\":\"熊\"},{\"classificationId\":4,\"classificationName\":\"兔\"}]}"));
        // The save reply is JSON null.
        server.put("/emotion/classification/selectFavorite", JsonNull.INSTANCE);
        PreferenceListActivity preferences = Robolectric.buildActivity(PreferenceListActivity.class).setup().get();
        SwipeRecyclerView list = preferences.findViewById(R.id.id_data_rv);
        BaseQuickAdapter<?, ?> categories = (BaseQuickAdapter<?, ?>) list.getOriginAdapter();
        LoginActivityTest.await(() -> categories.getData().size() == 4);
        LoginActivityTest.await(() -> list.findViewHolderForAdapterPosition(3) != null);
        // Submit is disabled while nothing is picked.
        assertFalse(preferences.findViewById(R.id.id_submit_tv).isEnabled());

        // Clicks all four rows in order; only the first three may be picked.
        for (int i = 0; i < 4; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        RecyclerView.ViewHolder fourth = list.findViewHolderForAdapterPosition(3);
        // The fourth click is refused, so its row stays unselected.
        assertFalse(fourth.itemView.isSelected());

        preferences.findViewById(R.id.id_submit_tv).performClick();
        LoginActivityTest.await(preferences::isFinishing);
        JsonArray saved = server.received("/emotion/classification/selectFavorite").get(0).getAsJsonObject()
                .getAsJsonArray("classificationIds");
        // The saved ids are the first three, in click order.
        assertEquals(JsonParser.parseString("[1,2,3]"), saved);
        // Idling lets the queued start of the next screen be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(preferences).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().startsWith("com.qualavel.duoduo.ui."));
    }

    @Test
    public void aFailedSecondPageIsAskedForAgainOnTheNextScroll() throws Exception {
        String samples = "/emotion/classification/samples/v3";
        server.put(samples, JsonParser.parseString("{\"samples\":[{\"classificationId\":1,\"classificationName\":\"猫\"}]}"));
        PreferenceListActivity preferences = Robolectric.buildActivity(PreferenceListActivity.class).setup().get();
        SwipeRecyclerView list = preferences.findViewById(R.id.id_data_rv);
        BaseQuickAdapter<?, ?> categories = (BaseQuickAdapter<?, ?>) list.getOriginAdapter();
        LoginActivityTest.await(() -> categories.getData().size() == 1);
        // After the first page loads, every later request to this path gets a 500.
        server.putError(samples, 500, "busy");
        LoginActivityTest.await(() -> {
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
            list.onScrolled(0, 1);
            return server.received(samples).size() >= 3;
        });
        // Request 1 was page 2 and failed, so request 2 must ask for page 2 again rather than page
        // 3.
        assertEquals("2", server.received(samples).get(2).getAsJsonObject().get("page").getAsString());
    }
}
