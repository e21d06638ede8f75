package com.qualavel.jm.community.activity;

import static com.qualavel.duoduo.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.bean.CommunityTopiPostsBean;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A topic's page: a topic the server no longer has closes it; a topic without posts says so; a
 * refused picture favour closes the loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTopicDetailActivityTest {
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

    private CommunityTopicDetailActivity open(int topicId) {
        Intent intent = new Intent(app, CommunityTopicDetailActivity.class).putExtra("subject_id", topicId);
        return Robolectric.buildActivity(CommunityTopicDetailActivity.class, intent).setup().get();
    }

    @Test
    public void goneTopicClosesItsPage() throws Exception {
        CommunityTopicDetailActivity topic = open(99);
        await(topic::isFinishing);
    }

    @Test
    public void topicWithoutPostsShowsTheEmptyNote() throws Exception {
        server.put("/emotion/social/subject/detail/43", JsonParser.parseString("{\"id\":43,\"name\":\"新话题\"}"));
        server.put("/emotion/social/subject/comment", JsonParser.parseString("{\"list\":[]}"));
        CommunityTopicDetailActivity topic = open(43);
        View empty = topic.findViewById(R.id.id_empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(topic.isFinishing());
        assertEquals(1, server.received("/emotion/social/subject/comment").size());
    }

    @Test
    public void refusedPictureFavorClosesTheLoadingDialog() throws Exception {
        String post = "{\"id\":7,\"image\":{\"imgId\":\"3\",\"imgType\":1}}";
        server.put("/emotion/social/subject/detail/44", JsonParser.parseString("{\"id\":44,\"name\":\"话题\"}"));
        server.put("/emotion/social/subject/comment", JsonParser.parseString("{\"list\":[" + post + "]}"));
        server.putError("/emotion/social/subject/comment/favor", 500, "busy");
        CommunityTopicDetailActivity topic = open(44);
        await(() -> server.received("/emotion/social/subject/comment").size() == 1 && !topic.getLoadingDialog().isShowing());

        new CommunityTopicDetailActivity.FavorLoginListener(topic, new Gson().fromJson(post, CommunityTopiPostsBean.class), 0)
                .onLoginSuccess();
        await(() -> server.received("/emotion/social/subject/comment/favor").size() == 1
                && !topic.getLoadingDialog().isShowing());
    }
}
