/*
 * Goes from a topic page to the template picker to the expression maker against a local server,
 * with a phone login set for the test and cleared afterwards. The topic's "reply from template"
 * button starts the picker. A hot tag from the server, when tapped, sends a search for that tag.
 * Tapping the first result starts the maker with the template's URL and id and the topic id, which
 * has to travel through both screens.
 */
package com.qualavel.jm.community.activity;

import static com.qualavel.duoduo.Screens.await;
import static com.qualavel.duoduo.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.jm.community.R;

import appserver.AppServer;

import common.support.utils.UserUtils;
import common.support.widget.tag.TagGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Replying to a topic with a template: a hot tag finds templates, the one picked opens in the maker for this topic. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTemplateActivityTest {
    private static final String SEARCH = "/emotion/search/v2/template/list";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        // The flow is run as a signed-in user, and tearDown resets the flag because it outlives
        // the test.
        UserUtils.setPhoneLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
        UserUtils.setPhoneLogin(false);
    }

    @Test
    public void tagFindsTemplatesAndThePickedOneOpensInTheMaker() throws Exception {
        // The topic detail, hot tags, recommendations and search results are all served, so every
        // request the two screens make gets an answer.
        server.put("/emotion/social/subject/detail/42", JsonParser.parseString("{\"id\":42,\"name\":\"今日份快乐\"}"));
        server.put("/emotion/search/v2/template/hot_tag", JsonParser.parseString("{\"tags\":[\"猫\",\"狗\"]}"));
        server.put("/emotion/search/v2/template/recommend", JsonParser.parseString("{\"list\":[{\"imgId\":\"r1\",\"url\":\"https://img.example/r1.png\"}]}"));
        server.put(SEARCH, JsonParser.parseString("{\"list\":[{\"imgId\":\"c1\",\"url\":\"https://img.example/c1.png\",\"imgType\":7}]}"));

        Intent topicIntent = new Intent(app, CommunityTopicDetailActivity.class).putExtra("subject_id", 42);
        CommunityTopicDetailActivity topic = Robolectric.buildActivity(CommunityTopicDetailActivity.class, topicIntent).setup().get();
        topic.findViewById(R.id.id_reply_from_template_tv).performClick();
        // The click starts the next screen at once, so its intent can be read without waiting.
        Intent opened = shadowOf(topic).getNextStartedActivity();
        assertEquals(CommunityTemplateActivity.class.getName(), opened.getComponent().getClassName());

        // The picker is built from the captured intent, so the subject_id of 42 reaches it the way
        // it would on a device.
        CommunityTemplateActivity templates = Robolectric.buildActivity(CommunityTemplateActivity.class, opened).setup().get();
        TagGroup tags = templates.findViewById(R.id.id_search_tag_container);
        // The tags arrive from the hot_tag response asynchronously, so the test polls until the
        // "猫" tag view exists.
        await(() -> tags.getTag("猫") != null);
        tags.getTag("猫").performClick();
        RecyclerView found = templates.findViewById(R.id.id_search_result_rv);
        await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() >= 1);
        // The tapped tag's text is sent as the search request's tag field.
        assertEquals("猫", server.received(SEARCH).get(0).getAsJsonObject().get("tag").getAsString());

        // Lays out the list so that the layout manager has a view for position 0 to click.
        layout(found);
        found.getLayoutManager().findViewByPosition(0).performClick();
        Intent maker = shadowOf(templates).getNextStartedActivity();
        assertEquals(ExpressionMakeActivity.class.getName(), maker.getComponent().getClassName());
        // The image URL and templateImgId come from the search result c1, while subject_id 42
        // comes from the topic the picker was opened for.
        assertEquals("https://img.example/c1.png", maker.getStringExtra("imageUrl"));
        assertEquals(42, maker.getIntExtra("subject_id", 0));
        assertEquals("c1", maker.getStringExtra("templateImgId"));
    }
}
