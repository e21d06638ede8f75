/*
 * Checks that the my-uploads screen makes two requests to the uploads route, first with isPublic
 * "0" and then with isPublic "1", and hands both results to an UploadFragment as its arguments. A
 * single canned response answers both calls, so each list ends up holding one image. The main
 * looper is polled until the fragment appears, and the server stops in a finally block before any
 * assertion runs.
 */
package com.brinotia.jb.makeexpression.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.fragment.UploadFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.support.utils.UserUtils;

/** My uploads: the screen loads the private and then the public page of uploads and shows them in the upload list. */
@RunWith(RobolectricTestRunner.class)
public class MyUploadExpressionActivityTest {

    /**
     * The one route the screen loads from, used both to put the response and to read the recorded
     * requests.
     */
    private static final String UPLOADS = "/emotion/user/picture/uploads";

    @Test
    public void loadsPrivateThenPublicUploadsIntoTheList() throws Exception {
        // A token is set before the screen starts, so the requests go out with a signed-in user.
        UserUtils.setToken("token-1");
        AppServer server = new AppServer().start();
        server.put(UPLOADS, JsonParser.parseString("{\"images\":[{\"imgId\":\"11\",\"url\":\"http://img.example/11.jpg\"}]}"));
        MyUploadExpressionActivity activity;
        try {
            activity = Robolectric.buildActivity(MyUploadExpressionActivity.class).setup().get();
            // The loop has a 20-second deadline and idles the main looper every 5 ms until a
            // fragment is attached to the container. If time runs out, the loop simply stops and
            // the assertions below report the failure.
            long end = System.currentTimeMillis() + 20000;
            while (activity.getSupportFragmentManager().findFragmentById(R.id.id_show_expression_fl) == null
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } finally {
            // Stopping the server here frees it even when building the activity throws. The
            // recorded requests are still read afterwards.
            server.stop();
        }

        List<JsonElement> sent = server.received(UPLOADS);
        // Exactly two requests are expected, one for the private page and one for the public page.
        assertEquals(2, sent.size());
        // The private page ("0") is asked for before the public page ("1").
        assertEquals("0", sent.get(0).getAsJsonObject().get("isPublic").getAsString());
        assertEquals("1", sent.get(1).getAsJsonObject().get("isPublic").getAsString());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.id_show_expression_fl);
        assertTrue(shown instanceof UploadFragment);
        // Both lists hold one image because the same response, with one image, answered both
        // calls.
        assertEquals(1, shown.getArguments().getParcelableArrayList("emotions_private").size());
        assertEquals(1, shown.getArguments().getParcelableArrayList("emotions_public").size());
    }
}
