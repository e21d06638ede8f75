/*
 * Adds the topics tab fragment to a bare host activity while it is marked hidden. It checks that
 * nothing is built until the fragment is shown, and that showing, hiding and showing again sends
 * only one topics request. Tapping the first topic opens its page with subject_id 41. That page
 * titles itself "#" plus the name from the detail response and lists the two posts served.
 */
package com.qualavel.jm.community.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.Screens;
import com.qualavel.duoduo.home.community.CommunityTab;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.activity.CommunityTopicDetailActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The topics tab: the server's topics fill the latest list, a topic opens its page with its posts. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {
    private static final String TOPICS = "/emotion/social/subject/list";
    private static final String POSTS = "/emotion/social/subject/comment";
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
    public void topicOpensItsPageWithItsPosts() throws Exception {
        // The subscriptList gives the tab a category, and the detailList holds the two topics that
        // fill the latest list.
        server.put(TOPICS, JsonParser.parseString("{\"subscriptList\":[{\"id\":5,\"txt\":\"热门\"}],"
                + "\"detailList\":[{\"id\":41,\"name\":\"晒晒你的猫\",\"visit\":9},{\"id\":42,\"name\":\"今日份快乐\"}]}"));
        // The detail reply has visit 10 while the list entry had 9, so the detail page has its own
        // data to show.
        server.put("/emotion/social/subject/detail/41", JsonParser.parseString("{\"id\":41,\"name\":\"晒晒你的猫\",\"visit\":10}"));
        server.put(POSTS, JsonParser.parseString("{\"list\":[{\"id\":7,\"userName\":\"小明\"},{\"id\":8,\"userName\":\"小红\"}]}"));

        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        Fragment tab = new CommunityTab().createFragment();
        // The home pager holds its tabs unseen until one is chosen: the tab builds its pages and
        // asks for the topics only when it is first shown, and once.
        tab.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Before the tab is first shown, the list view is not in the view tree at all.
        assertNull(host.findViewById(R.id.id_data_rv));
        tab.setUserVisibleHint(true);
        tab.setUserVisibleHint(false);
        // The second show must not repeat the load, which the single-request check below confirms.
        tab.setUserVisibleHint(true);
        // The check both waits for the list to exist and for it to hold the two served topics.
        Screens.await(() -> host.findViewById(R.id.id_data_rv) != null
                && ((SwipeRecyclerView) host.findViewById(R.id.id_data_rv)).getOriginAdapter().getItemCount() == 2);
        assertEquals(1, server.received(TOPICS).size());
        assertEquals("", server.received(TOPICS).get(0).getAsJsonObject().get("subscriptId").getAsString());

        RecyclerView topics = host.findViewById(R.id.id_data_rv);
        Screens.layout(topics);
        // The first row is topic 41, so the started intent must carry that id.
        topics.getLayoutManager().findViewByPosition(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(CommunityTopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(41, opened.getIntExtra("subject_id", 0));

        CommunityTopicDetailActivity topic = Robolectric.buildActivity(CommunityTopicDetailActivity.class, opened).setup().get();
        TextView title = topic.findViewById(R.id.id_center_title_tv);
        SwipeRecyclerView posts = topic.findViewById(R.id.id_data_rv);
        // The title is the detail response's name with a "#" in front.
        Screens.await(() -> "#晒晒你的猫".contentEquals(title.getText()) && posts.getOriginAdapter().getItemCount() == 2);
        // The posts request names the opened topic by its subjectId.
        assertEquals("41", server.received(POSTS).get(0).getAsJsonObject().get("subjectId").getAsString());
    }
}
