package com.qualavel.jm.community.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.jm.community.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Posting from my favourites, as the topic's post dialog opens it: the favourites load page by page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCollectionActivityTest {
    private static final String FAVOURITES = "/emotion/user/image/center/favorOthers";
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

    @Test
    public void favouritesFillTheGrid() throws Exception {
        server.put(FAVOURITES, JsonParser.parseString("{\"list\":[{\"imgId\":\"1\"},{\"imgId\":\"2\"},{\"imgId\":\"3\"}]}"));
        Intent intent = new Intent(app, CommunityCollectionActivity.class);
        intent.putExtra("subject_id", 42);
        CommunityCollectionActivity activity = Robolectric.buildActivity(CommunityCollectionActivity.class, intent).setup().get();

        SwipeRecyclerView grid = activity.findViewById(R.id.id_data_list);
        long end = System.currentTimeMillis() + 10000;
        while (grid.getOriginAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(3, grid.getOriginAdapter().getItemCount());
        assertEquals("1", server.received(FAVOURITES).get(0).getAsJsonObject().get("page").getAsString());
        assertEquals("40", server.received(FAVOURITES).get(0).getAsJsonObject().get("size").getAsString());
    }
}
