package com.qualavel.duoduo.home.selected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.home.skinphrse.SkinPhraseTab;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The picks tab: its first page ranks albums from the server, the top three above the list. */
@RunWith(RobolectricTestRunner.class)
public class MidTabFragmentTest {
    private static final String ALBUM_RANKS = "/emotion/album/authorwork/mostHotListV1";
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
    public void albumRanksFillTheTopAndTheList() throws Exception {
        StringBuilder albums = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            albums.append(i > 1 ? "," : "").append("{\"rank\":").append(i).append(",\"id\":").append(100 + i)
                    .append(",\"name\":\"专辑").append(i).append("\",\"sendTimes\":").append(50 - i).append("}");
        }
        server.put(ALBUM_RANKS, JsonParser.parseString("{\"albums\":[" + albums + "]}"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = new SkinPhraseTab().createFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = host.findViewById(R.id.id_expression_rank_list_rv);
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(1, server.received(ALBUM_RANKS).size());
        assertEquals("1", server.received(ALBUM_RANKS).get(0).getAsJsonObject().get("page").getAsString());
        // Ranks 4 and 5 go to the list, below the header that shows the first three.
        assertEquals(1 + 2, list.getAdapter().getItemCount());
    }

    @Test
    public void anAnswerWithoutAlbumsShowsAnEmptyRank() throws Exception {
        server.put(ALBUM_RANKS, JsonParser.parseString("{}"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = new SkinPhraseTab().createFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = host.findViewById(R.id.id_expression_rank_list_rv);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Only the header, with no ranks under it.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRankRequestEndsTheLoading() throws Exception {
        server.putError(ALBUM_RANKS, 500, "busy");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = new SkinPhraseTab().createFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog loading = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 10000;
        while (loading.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(1, server.received(ALBUM_RANKS).size());
        assertFalse(loading.isShowing());
    }
}
