/*
 * Drives the expression topic square in Robolectric against a local app server that HomeServer
 * starts before each test and that is stopped after it. Each test stubs the channel-list answer,
 * builds the activity and then reads the channel column's adapter data and the requests the server
 * received. The first test waits until a topics request arrives, which is the last step of
 * loading. The second has no such request to wait for, so it waits only for the adapter to be set.
 */
package com.qualavel.duoduo.square.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.response.TopicSquareResponse;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.Screens;
import com.qualavel.duoduo.square.R;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The topic square, opened by its class name as the keyboard search and the make-expression
 * dialog open it: the album channel is left out and the first other channel's topics are asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionTopicSquareActivityTest {
    /**
     * Paths the stub server answers: CHANNELS returns the channel list, and DETAIL is the request
     * for one channel's topics.
     */
    private static final String CHANNELS = "/emotion/topicChannel/list-v2";
    private static final String DETAIL = "/emotion/topicChannel/get-type2";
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
    public void channelsWithoutTheAlbumChannelAndTheFirstChannelsTopics() throws Exception {
        // Three channels, the first of type 1 being the album channel; once it is dropped, channel
        // id 2 comes first and must be both selected and requested.
        server.put(CHANNELS, JsonParser.parseString("{\"channels\":[{\"id\":1,\"name\":\"专辑\",\"type\":1},"
                + "{\"id\":2,\"name\":\"热门\",\"type\":2},{\"id\":3,\"name\":\"萌宠\",\"type\":3}]}"));
        // Resolved through Class.forName, as callers outside this module reach the activity by its
        // class name.
        Intent intent = new Intent(app, Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicSquareActivity"));
        ExpressionTopicSquareActivity activity = Robolectric.buildActivity(ExpressionTopicSquareActivity.class, intent).setup().get();

        RecyclerView channels = activity.findViewById(R.id.expre_sub_square_category);
        // Polls for up to ten seconds, idling the main looper each pass so the network callbacks
        // posted to it run.
        long end = System.currentTimeMillis() + 10000;
        while (server.received(DETAIL).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        @SuppressWarnings("unchecked")
        List<TopicSquareResponse.TopicChannel> shown = ((BaseQuickAdapter) channels.getAdapter()).getData();
        assertEquals(2, shown.size());
        assertEquals("热门", shown.get(0).name);
        assertTrue(shown.get(0).isSelected);
        // The topics request carries the selected channel's id 2, not the album channel's 1.
        assertEquals("2", server.received(DETAIL).get(0).getAsJsonObject().get("id").getAsString());
        // The channel column shows both channels, one row each.
        Screens.layout(channels);
        // The row at position 1 exists only after a layout pass, which is why Screens.layout runs
        // first.
        assertNotNull(channels.getLayoutManager().findViewByPosition(1));
    }

    @Test
    public void onlyTheAlbumChannelLeavesAnEmptyChannelList() throws Exception {
        server.put(CHANNELS, JsonParser.parseString("{\"channels\":[{\"id\":1,\"name\":\"专辑\",\"type\":1}]}"));
        ExpressionTopicSquareActivity activity = Robolectric.buildActivity(ExpressionTopicSquareActivity.class,
                new Intent(app, ExpressionTopicSquareActivity.class)).setup().get();

        RecyclerView channels = activity.findViewById(R.id.expre_sub_square_category);
        // With no channel left no topics request is ever sent, so the adapter being set is the
        // only sign the load is done.
        Screens.await(() -> channels.getAdapter() != null);
        assertEquals(0, ((BaseQuickAdapter) channels.getAdapter()).getData().size());
        assertTrue(server.received(DETAIL).isEmpty());
    }
}
