/*
 * Types a word into the topic search box and presses enter, which sends it to the server as
 * searchKeyword and fills the result list. The title shows at most five characters followed by
 * "...". Tapping the first result opens that topic's page with from 4. A second test checks that
 * input over ten characters is cut to ten and that a toast says so.
 */
package com.qualavel.jm.community.activity;

import static com.qualavel.duoduo.Screens.await;
import static com.qualavel.duoduo.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.jm.community.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import common.support.widget.search.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Searching topics from the topics tab: the typed word asks the server, a found topic opens its page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTopicSearchResultActivityTest {
    private static final String TOPICS = "/emotion/social/subject/list";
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
    public void searchedWordFindsTopicsThatOpen() throws Exception {
        // Two topics are served, so the check on position 1 shows that both fit, and the click on
        // position 0 must open id 51.
        server.put(TOPICS, JsonParser.parseString("{\"detailList\":[{\"id\":51,\"name\":\"猫猫表情大赛\"},{\"id\":52,\"name\":\"猫猫表情\"}]}"));
        CommunityTopicSearchResultActivity search = Robolectric.buildActivity(CommunityTopicSearchResultActivity.class).setup().get();
        SearchView box = search.findViewById(R.id.id_search_view);
        box.edit_search.setText("猫猫表情大赛");
        // Pressing enter as a key-down event on the box's EditText is what starts the search here.
        box.edit_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        SwipeRecyclerView found = search.findViewById(R.id.id_data_rv);
        await(() -> found.getOriginAdapter().getItemCount() == 2);
        assertEquals("猫猫表情大赛", server.received(TOPICS).get(0).getAsJsonObject().get("searchKeyword").getAsString());
        // "猫猫表情大赛" is six characters, so the title keeps the first five and adds "...".
        assertEquals("猫猫表情大...", ((TextView) search.findViewById(R.id.id_search_title_tv)).getText().toString());

        // Lays out the result list so that both positions have views.
        layout(found);
        // Both topics fit on one screen.
        assertNotNull(found.getLayoutManager().findViewByPosition(1));
        found.getLayoutManager().findViewByPosition(0).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(CommunityTopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(51, opened.getIntExtra("subject_id", 0));
        // The topic page receives a from value of 4 when it is opened from search results.
        assertEquals(4, opened.getIntExtra("from", 0));
    }

    @Test
    public void wordsAreCutToTenCharacters() {
        CommunityTopicSearchResultActivity search = Robolectric.buildActivity(CommunityTopicSearchResultActivity.class).setup().get();
        SearchView box = search.findViewById(R.id.id_search_view);
        // Twelve characters are typed and the box keeps the first ten.
        box.edit_search.setText("一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", box.edit_search.getText().toString());
        // The toast uses a custom view, so its message is read from the tv_msg TextView inside
        // that view.
        assertEquals("最多只能输入10个字哦", ((TextView) ShadowToast.getLatestToast().getView().findViewById(common.support.R.id.tv_msg)).getText().toString());
    }
}
