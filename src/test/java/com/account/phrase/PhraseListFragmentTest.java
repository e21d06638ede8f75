/*
 * Hosts one phrase category list in a bare activity against a local stub server and simulates
 * scrolling until more pages are asked for. The stub returns the same one-item page for every
 * request, so each scroll can ask for another. The test then reads the page numbers of the second
 * and third requests.
 */
package com.account.phrase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.account.R;
import com.account.ui.LoginActivityTest;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A phrase category's list: scrolling to its end brings the category's next pages. */
@RunWith(RobolectricTestRunner.class)
public class PhraseListFragmentTest {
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
    public void scrollingToTheEndAsksForTheNextPages() throws Exception {
        String phrases = "/emotion/corpus_bag/category/lang_bomb";
        server.put(phrases, JsonParser.parseString("[{\"id\":5,\"name\":\"早安\"}]"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is built for category 3, whose stubbed path is the lang_bomb one.
        PhraseListFragment category = PhraseListFragment.newInstance(3);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, category).commitNow();
        SwipeRecyclerView list = category.getView().findViewById(R.id.rvPhrase);
        LoginActivityTest.await(() -> list.findViewHolderForAdapterPosition(0) != null);

        // Each time await checks, one drag and a 1-pixel scroll are simulated, until three
        // requests have arrived: the first page and two more.
        LoginActivityTest.await(() -> {
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
            list.onScrolled(0, 1);
            return server.received(phrases).size() >= 3;
        });
        // Requests 1 and 2 must ask for pages 2 and 3, in that order.
        assertEquals("2", server.received(phrases).get(1).getAsJsonObject().get("page").getAsString());
        assertEquals("3", server.received(phrases).get(2).getAsJsonObject().get("page").getAsString());
    }
}
