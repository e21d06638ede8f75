/*
 * Opens a topic page by subject_id against a local server and checks two outcomes. A topic id with
 * no detail response makes the page finish by itself. A topic whose posts list is empty stays
 * open, shows its empty view and asks for posts once.
 */
package com.qualavel.jm.community.activity;

import static com.qualavel.duoduo.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.jm.community.R;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic's page: a topic the server no longer has closes it; a topic without posts says so. */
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

    /**
     * Builds the topic page with only the subject_id extra and returns it after setup; any loading
     * it starts runs afterwards.
     */
    private CommunityTopicDetailActivity open(int topicId) {
        Intent intent = new Intent(app, CommunityTopicDetailActivity.class).putExtra("subject_id", topicId);
        return Robolectric.buildActivity(CommunityTopicDetailActivity.class, intent).setup().get();
    }

    @Test
    public void goneTopicClosesItsPage() throws Exception {
        // Nothing is served for topic 99, and the page is polled until it finishes.
        CommunityTopicDetailActivity topic = open(99);
        await(topic::isFinishing);
    }

    @Test
    public void topicWithoutPostsShowsTheEmptyNote() throws Exception {
        // Serves topic 43 with an empty posts list, so only the empty state can result.
        server.put("/emotion/social/subject/detail/43", JsonParser.parseString("{\"id\":43,\"name\":\"新话题\"}"));
        server.put("/emotion/social/subject/comment", JsonParser.parseString("{\"list\":[]}"));
        CommunityTopicDetailActivity topic = open(43);
        View empty = topic.findViewById(R.id.id_empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(topic.isFinishing());
        // Exactly one posts request means that showing the empty state did not trigger another
        // load.
        assertEquals(1, server.received("/emotion/social/subject/comment").size());
    }
}
