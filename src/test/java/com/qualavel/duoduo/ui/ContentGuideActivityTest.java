/*
 * Runs the new user's content guide against a local AppServer, with a saved token. The first test
 * passes the chosen class ids as intent_class_list and waits for the skin list to fill. It then
 * checks that the ids reached the server as claIdList and that each list is cut to its cap, and
 * that the title bar's left button starts MainActivity and finishes the guide. The second test
 * answers with an empty object and checks that the empty view takes the place of the content
 * block.
 */
package com.qualavel.duoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.qualavel.duoduo.R;

import appserver.AppServer;

import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new user's content guide: the recommended skins, albums and phrases for the chosen classes, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ContentGuideActivityTest {
    /**
     * The single request the guide sends for its recommended content.
     */
    private static final String GUIDE = "/emotion/app-guide/newUserGuideContents";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        // A device that has signed in before: requests carry its token.
        UserUtils.setToken("token-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsAtMostFourSkinsThreeAlbumsAndFivePhrasesThenCloseOpensMain() throws Exception {
        // Five skins, four albums and six phrases, one more than each cap, so the counts 4, 3 and
        // 5 show the cut; the items are empty objects because only counts are checked.
        server.put(GUIDE, JsonParser.parseString("{\"skinList\":[{},{},{},{},{}],"
                + "\"albumList\":[{},{},{},{}],\"bombList\":[{},{},{},{},{},{}]}"));
        // The class ids are one comma-separated string, sent to the server unchanged.
        Intent start = new Intent().putExtra("intent_class_list", "3,5");
        ContentGuideActivity guide = Robolectric.buildActivity(ContentGuideActivity.class, start).setup().get();
        RecyclerView skins = guide.findViewById(R.id.id_skin_rv);
        long end = System.currentTimeMillis() + 10000;
        // Skins fill once the answer is handled; albums and phrases are read right after, so they
        // must be bound in the same pass.
        while (skins.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("3,5", server.received(GUIDE).get(0).getAsJsonObject().get("claIdList").getAsString());
        assertEquals(4, skins.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) guide.findViewById(R.id.id_album_rv)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) guide.findViewById(R.id.id_phrase_rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.id_content_ll).getVisibility());

        guide.titleBarLeftClick();
        // The intent is read from the guide's own shadow, since the guide is the one that starts
        // MainActivity.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anEmptyAnswerShowsTheEmptyView() throws Exception {
        server.put(GUIDE, JsonParser.parseString("{}"));
        // Built without an intent, so no class-id list is passed.
        ContentGuideActivity guide = Robolectric.buildActivity(ContentGuideActivity.class).setup().get();
        View empty = guide.findViewById(R.id.id_empty_view);
        long end = System.currentTimeMillis() + 10000;
        // The empty view shows only after the answer is handled, so the loop waits for it, for at
        // most ten seconds.
        while (empty.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.id_content_ll).getVisibility());
    }
}
