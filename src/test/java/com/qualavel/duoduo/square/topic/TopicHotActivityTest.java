/*
 * Exercises the picks screen for topic 12 against a stubbed recommend endpoint. setUp stubs two
 * picks, launches the activity with topicId and topicName extras and polls until the
 * SwipeRecyclerView's wrapped adapter exists. It then lays the list out at a fixed size so item
 * views exist to be clicked. The tests check that a plain tap starts the browse activity with the
 * tapped bean, that a tap after the title bar's right button only records a selection, and that an
 * answer with no list field yields zero rows.
 */
package com.qualavel.duoduo.square.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fennetec.modle.bean.EmotionBean;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.adapter.TopicHotListAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import common.support.constant.ConstantValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic's picks: a tap opens the image; in select mode a tap selects it instead. */
@RunWith(RobolectricTestRunner.class)
public class TopicHotActivityTest {
    /**
     * Topic id 12 is part of the path, so it must match the topicId extra passed when the activity
     * is built.
     */
    private static final String RECOMMEND = "/emotion/topics/v2/12/recommend";
    private Application app;
    private AppServer server;
    private TopicHotActivity activity;
    private SwipeRecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        server.put(RECOMMEND, JsonParser.parseString("{\"list\":[{\"imgId\":\"101\",\"url\":\"http://main.example/a.png\"},"
                + "{\"imgId\":\"102\",\"url\":\"http://main.example/b.png\"}]}"));
        Intent intent = new Intent(app, TopicHotActivity.class);
        intent.putExtra("topicId", 12L);
        intent.putExtra("topicName", "猫猫日常");
        activity = Robolectric.buildActivity(TopicHotActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10000;
        // getOriginAdapter is the adapter the swipe list wraps; it stays null until the picks
        // answer is handled, so polling on it waits for the load, for at most ten seconds.
        while (list.getOriginAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Without a measure and layout pass findViewByPosition returns null and no row can be
        // clicked.
        layOut();
    }

    /**
     * Measures and lays the list out exactly at 1080 by 1920 pixels; both picks fit, so both rows
     * get views.
     */
    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPickOpensInTheBrowser() {
        assertEquals(2, list.getOriginAdapter().getItemCount());
        // The first recommend request asks for page 1.
        assertEquals("1", server.received(RECOMMEND).get(0).getAsJsonObject().get("page").getAsString());
        // Position 1 is the second pick, imgId 102, so the started intent's extra must carry 102.
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpressionTopicBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("102", ((EmotionBean) browse.getParcelableExtra(ConstantValues.EMOTION)).getImgId());
    }

    @Test
    public void inSelectModeATapSelects() {
        // Switches the screen into select mode; the list is laid out again so a row view exists at
        // position 0 when it is clicked.
        activity.titleBarRightClick();
        layOut();
        list.getLayoutManager().findViewByPosition(0).performClick();
        // In select mode nothing is started; the tap only adds pick 101 to the adapter's
        // selection.
        assertNull(shadowOf(app).getNextStartedActivity());
        TopicHotListAdapter adapter = (TopicHotListAdapter) list.getOriginAdapter();
        assertEquals(1, adapter.getSelectedBeans().size());
        assertEquals("101", adapter.getSelectedBeans().get(0).getImgId());
        // The adapter stays in select mode after the tap.
        assertTrue(adapter.getSaveMode());
    }

    @Test
    public void aTopicWithoutPicksShowsAnEmptyList() throws Exception {
        // An empty object has no list field; the screen still sets an adapter, with no rows.
        server.put(RECOMMEND, JsonParser.parseString("{}"));
        Intent intent = new Intent(app, TopicHotActivity.class);
        intent.putExtra("topicId", 12L);
        // A second activity, built without a topicName extra, that reads the re-stubbed path.
        SwipeRecyclerView empty = Robolectric.buildActivity(TopicHotActivity.class, intent).setup().get()
                .findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10000;
        while (empty.getOriginAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(0, empty.getOriginAdapter().getItemCount());
    }
}
