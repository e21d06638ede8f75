/*
 * Hosts the older home fragment in a bare activity and checks it against stored noticeboard and
 * homepage responses. host builds a new activity and fragment on each call, so a second call
 * behaves like coming back to the page. Meanwhile the test server keeps its stored responses and
 * its request log. waitFor advances the main looper one frame at a time so delayed posts and
 * animations also run. The second test depends on a closed board staying hidden on later pages
 * while a board with a new id shows again.
 */
package com.qualavel.duoduo.square.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;

import appserver.AppServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older home page: the server's noticeboard above its module list, hosted as a home tab is. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private static final String NOTICEBOARD = "/emotion/noticeboard/get";
    private static final String HOMEPAGE = "/emotion/homepage/v1";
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
     * Unlike a plain idle, idleFor moves the looper clock 16 ms each round, so work posted with a
     * delay also runs. The loop gives up silently after ten seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
    }

    private View host() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        HomeFragment home = new HomeFragment();
        // commitNow attaches the fragment at once, so getView is non-null on return. The idle then
        // runs the work the fragment posted while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getView();
    }

    @Test
    public void showsTheNoticeboardAndTheModules() throws Exception {
        server.put(NOTICEBOARD, JsonParser.parseString(
                "{\"id\":7,\"title\":\"维护公告\",\"content\":\"今晚维护\",\"onlineTime\":\"2026-12-15\"}"));
        server.put(HOMEPAGE, JsonParser.parseString("{\"moduleList\":["
                + "{\"type\":1,\"name\":\"热门皮肤\",\"contentList\":[{\"id\":1,\"name\":\"星空\"},{\"id\":2,\"name\":\"海浪\"}]},"
                + "{\"type\":3,\"name\":\"热门话题\",\"contentList\":[{\"id\":3,\"name\":\"猫\"}]}]}"));
        View page = host();
        View board = page.findViewById(R.id.id_notice_board_view);
        RecyclerView modules = page.findViewById(R.id.home_content_view);
        // The module list has two children only after both modules from the response are bound and
        // laid out.
        waitFor(() -> board.getVisibility() == View.VISIBLE && modules.getChildCount() == 2);

        assertEquals(View.VISIBLE, board.getVisibility());
        assertEquals("维护公告", ((TextView) board.findViewById(R.id.id_notice_board_title_tv)).getText().toString());
        assertEquals(2, modules.getAdapter().getItemCount());
        // Once both responses are shown, the loading view must be gone.
        assertEquals(View.GONE, page.findViewById(R.id.id_loading_view).getVisibility());
        // The skin module lists its two skins in its own row.
        RecyclerView skins = modules.getChildAt(0).findViewById(R.id.id_home_module_rv);
        assertEquals(2, skins.getAdapter().getItemCount());
    }

    @Test
    public void aClosedNoticeboardStaysClosedUntilANewOneArrives() throws Exception {
        server.put(NOTICEBOARD, JsonParser.parseString("{\"id\":7,\"title\":\"维护公告\",\"content\":\"今晚维护\"}"));
        View board = host().findViewById(R.id.id_notice_board_view);
        waitFor(() -> board.getVisibility() == View.VISIBLE);
        board.findViewById(R.id.id_close_notice_board_title_iv).performClick();
        assertEquals(View.GONE, board.getVisibility());

        View again = host().findViewById(R.id.id_notice_board_view);
        // Waiting for the second request proves the new page asked for the board. The extra 500 ms
        // lets its reply, and any delayed show, run before checking that the board with id 7 stays
        // hidden.
        waitFor(() -> server.received(NOTICEBOARD).size() == 2);
        long settle = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settle);
        assertEquals(View.GONE, again.getVisibility());

        // A board with the new id 8 must show again on a third page, with its own title.
        server.put(NOTICEBOARD, JsonParser.parseString("{\"id\":8,\"title\":\"新版本\",\"content\":\"已上线\"}"));
        View next = host().findViewById(R.id.id_notice_board_view);
        waitFor(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("新版本", ((TextView) next.findViewById(R.id.id_notice_board_title_tv)).getText().toString());
    }
}
