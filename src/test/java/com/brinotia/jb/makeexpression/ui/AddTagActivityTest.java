/*
 * Runs AddTagActivity against a local AppServer stub: a tag typed into the first child of the
 * TagGroup goes to the sensitive-word endpoint, which answers an empty array here, and is then
 * uploaded with the image id taken from the intent. The server records each request body, so the
 * test can read back exactly what the screen sent.
 */
package com.brinotia.jb.makeexpression.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.google.gson.JsonNull;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import common.support.utils.UserUtils;
import common.support.widget.tag.TagGroup;

/** Tagging an expression: a typed tag passes the sensitive-word check and "完成" uploads it for the image. */
@RunWith(RobolectricTestRunner.class)
public class AddTagActivityTest {

    @Test
    public void typedTagIsCheckedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.setToken("token-1");
        // The server is stopped in finally so a failed assertion does not leave it running for the
        // next test.
        AppServer server = new AppServer().start();
        try {
            server.put("/emotion/sensitiveword/detect", new JsonArray());
            server.put("/emotion/tag/add", JsonNull.INSTANCE);
            Intent intent = new Intent(app, AddTagActivity.class);
            intent.putExtra(AddTagActivity.KEY_EXPRESSION_IMGID, "42");
            AddTagActivity activity = Robolectric.buildActivity(AddTagActivity.class, intent).setup().get();
            TagGroup tags = activity.findViewById(R.id.add_tags);
            ((TextView) tags.getChildAt(0)).setText("开心");
            activity.findViewById(R.id.complete_button).performClick();
            // Finishing depends on two server round trips, so the loop alternates idling the main
            // looper with short sleeps until the screen finishes or 20 seconds pass.
            long end = System.currentTimeMillis() + 20000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue(activity.isFinishing());
            // The check request carries the tag under word, and the upload carries imgId and a
            // tags array.
            assertEquals("开心", server.received("/emotion/sensitiveword/detect").get(0).getAsJsonObject().get("word").getAsString());
            JsonObject sent = server.received("/emotion/tag/add").get(0).getAsJsonObject();
            assertEquals("42", sent.get("imgId").getAsString());
            assertEquals("开心", sent.get("tags").getAsJsonArray().get(0).getAsString());
        } finally {
            server.stop();
        }
    }
}
