/*
 * Runs the topic search activity against a stubbed search endpoint. Each test types a word into
 * the SearchView's edit field and dispatches an Enter key press to submit it. It then idles the
 * main looper until either the result list fills or the empty view shows. The first test checks
 * that the keyword reached the server and that both found topics are listed with the empty view
 * hidden. The second answers with a server error and checks that the empty view appears and that
 * the loading dialog shown for the request is dismissed.
 */
package com.qualavel.duoduo.square.topic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;

import appserver.AppServer;

import common.support.widget.search.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Topic search, as the topic square opens it: a submitted word lists the topics the server finds. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionTopicSearchActivityTest {
    /**
     * The path every search request goes to; the stub answers each request with the same body.
     */
    private static final String SEARCH = "/emotion/topics/search";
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
    public void submittedWordListsTheFoundTopics() throws Exception {
        server.put(SEARCH, JsonParser.parseString("{\"topics\":[{\"id\":11,\"name\":\"猫咪\"},{\"id\":12,\"name\":\"猫猫头\"}]}"));
        ExpressionTopicSearchActivity activity = Robolectric.buildActivity(ExpressionTopicSearchActivity.class,
                new Intent(app, ExpressionTopicSearchActivity.class)).setup().get();

        SearchView searchView = activity.findViewById(R.id.id_topic_search_view);
        searchView.edit_search.setText("猫");
        // Only the ACTION_DOWN half of the Enter key is dispatched, and that alone submits the
        // search.
        searchView.edit_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        RecyclerView results = activity.findViewById(R.id.id_result_topic_rv);
        long end = System.currentTimeMillis() + 10000;
        // The item count stays 0 until the answer is bound; the ten-second bound keeps a lost
        // request from hanging the test.
        while (results.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The request body carries the typed word under keyword.
        assertEquals("猫", server.received(SEARCH).get(0).getAsJsonObject().get("keyword").getAsString());
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.id_empty_topic_result_ll).getVisibility());
    }

    @Test
    public void aFailedSearchClosesItsLoadingDialog() throws Exception {
        // Every search is answered with status 500 and this message, so the request takes the
        // failure path.
        server.putError(SEARCH, 500, "服务器繁忙");
        ExpressionTopicSearchActivity activity = Robolectric.buildActivity(ExpressionTopicSearchActivity.class,
                new Intent(app, ExpressionTopicSearchActivity.class)).setup().get();

        SearchView searchView = activity.findViewById(R.id.id_topic_search_view);
        searchView.edit_search.setText("猫");
        searchView.edit_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        View empty = activity.findViewById(R.id.id_empty_topic_result_ll);
        long end = System.currentTimeMillis() + 10000;
        // The empty view becomes visible only once the failure is handled, so it marks the end of
        // the request.
        while (empty.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(activity.getLoadingDialog().isShowing());
    }
}
