/*
 * Runs the favourites picker against a local server and checks three flows. The first request asks
 * for page 1 in pages of 40. Dragging to the end of a full page of 40 asks for page 2. Tapping a
 * favourite and confirming the dialog posts it to the topic given in the intent. Each test starts
 * a fresh server in setUp and stops it in tearDown, so responses put in one test never reach
 * another.
 */
package com.qualavel.jm.community.activity;

import static com.qualavel.duoduo.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowDialog;

/** Posting from my favourites, as the topic's post dialog opens it: the favourites load page by page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCollectionActivityTest {
    /**
     * Endpoint that serves the favourites list; its requests carry page and size.
     */
    private static final String FAVOURITES = "/emotion/user/image/center/favorOthers";
    /**
     * Endpoint that receives the post made from a confirmed favourite.
     */
    private static final String POST = "/emotion/social/subject/comment";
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
     * Serves three favourites, of which only the second has an imgType, opens the screen for topic
     * 42, and returns once the grid's adapter holds all three.
     */
    private CommunityCollectionActivity open() throws Exception {
        server.put(FAVOURITES, JsonParser.parseString("{\"list\":[{\"imgId\":\"1\"},{\"imgId\":\"2\",\"imgType\":1},{\"imgId\":\"3\"}]}"));
        Intent intent = new Intent(app, CommunityCollectionActivity.class);
        intent.putExtra("subject_id", 42);
        CommunityCollectionActivity activity = Robolectric.buildActivity(CommunityCollectionActivity.class, intent).setup().get();
        SwipeRecyclerView grid = activity.findViewById(R.id.id_data_list);
        // Loading is asynchronous, so the grid is polled until the server's three items have
        // reached the adapter.
        await(() -> grid.getOriginAdapter().getItemCount() == 3);
        return activity;
    }

    @Test
    public void favouritesFillTheGrid() throws Exception {
        open();
        assertEquals("1", server.received(FAVOURITES).get(0).getAsJsonObject().get("page").getAsString());
        assertEquals("40", server.received(FAVOURITES).get(0).getAsJsonObject().get("size").getAsString());
    }

    @Test
    public void draggingToTheEndOfAFullPageAsksForTheNextPage() throws Exception {
        // Builds ids 0 through 39, exactly 40 items, matching the page size of 40 the screen asks
        // for, so the page counts as full.
        StringBuilder page = new StringBuilder("{\"list\":[{\"imgId\":\"0\"}");
        for (int i = 1; i < 40; i++) {
            page.append(",{\"imgId\":\"").append(i).append("\"}");
        }
        server.put(FAVOURITES, JsonParser.parseString(page.append("]}").toString()));
        Intent intent = new Intent(app, CommunityCollectionActivity.class);
        CommunityCollectionActivity activity = Robolectric.buildActivity(CommunityCollectionActivity.class, intent).setup().get();
        SwipeRecyclerView grid = activity.findViewById(R.id.id_data_list);
        await(() -> grid.getOriginAdapter().getItemCount() == 40);
        // Lets the grid lay out its 40 items before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // The touch goes down at y 400, and the loop then moves from 350 to -4600 in steps of 50,
        // which is 100 moves and a 5000-pixel upward drag that scrolls the grid to its end.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 350; y >= -4600; y -= 50) {
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Waits for a second favourites request, the one the scroll to the end triggers.
        await(() -> server.received(FAVOURITES).size() == 2);
        assertEquals("2", server.received(FAVOURITES).get(1).getAsJsonObject().get("page").getAsString());
    }

    @Test
    public void confirmedFavouriteIsPostedToTheTopic() throws Exception {
        // An empty object is enough of a reply for the post to be taken as sent.
        server.put(POST, JsonParser.parseString("{}"));
        CommunityCollectionActivity activity = open();
        SwipeRecyclerView grid = activity.findViewById(R.id.id_data_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 holds the favourite with imgId "2" and imgType 1, so the post below must
        // carry those values.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_affirm_btn).performClick();

        // Confirming closes the dialog straight away, before the post has reached the server.
        assertFalse(confirm.isShowing());
        await(() -> server.received(POST).size() == 1);
        JsonObject sent = server.received(POST).get(0).getAsJsonObject();
        // The subjectId comes from the intent's subject_id of 42, the originId from the tapped
        // imgId, and the type from its imgType of 1.
        assertEquals("42", sent.get("subjectId").getAsString());
        assertEquals("2", sent.get("originId").getAsString());
        assertEquals("1", sent.get("type").getAsString());
    }
}
