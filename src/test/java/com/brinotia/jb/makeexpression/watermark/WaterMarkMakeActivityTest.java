/*
 * The first test builds RouteActivity with TYPE_WATERMARK and expects WaterMarkManageActivity to
 * be started next. Both tests then start an AppServer that answers addWatermark with an empty
 * object, open WaterMarkMakeActivity, type text and tap the toolbar's save label. The typed text
 * must arrive as watermarkText. The second test shrinks the preview first, so the text must
 * survive a relayout. Each server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.brinotia.jb.makeexpression.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.ScreenKit;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.brinotia.jb.makeexpression.ui.WaterMarkManageActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;
import common.support.utils.UserUtils;

/** Watermarks: the router opens the watermark manager, and a new watermark's text is uploaded on "保存", closing the maker with RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkMakeActivityTest {

    @Test
    public void routerOpensManagerAndSavedWatermarkIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any screen opens, as the second test also does.
        UserUtils.setToken("token-1");
        Intent route = new Intent(app, RouteActivity.class);
        route.putExtra("type", RouteActivity.TYPE_WATERMARK);
        // Only create() is run, and the manager is already started: the router starts it during
        // creation.
        Activity router = Robolectric.buildActivity(RouteActivity.class, route).create().get();
        assertEquals(WaterMarkManageActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());

        AppServer server = new AppServer().start();
        try {
            // An empty JSON object is the whole stubbed answer.
            server.put("/emotion/watermark/addWatermark", new JsonObject());
            WaterMarkMakeActivity activity = Robolectric.buildActivity(WaterMarkMakeActivity.class).setup().get();
            // Idles once so work posted during setup runs before the text is typed.
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(R.id.et_text_edit)).setText("水印ab");
            // The save button is a text view inside the toolbar, found by its label instead of an
            // id. When more than one child matches, the last one is kept.
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            TextView save = null;
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof TextView && "保存".contentEquals(((TextView) toolbar.getChildAt(i)).getText())) {
                    save = (TextView) toolbar.getChildAt(i);
                }
            }
            save.performClick();
            // Waits up to 20 seconds for the upload to be answered and the maker to finish.
            long end = System.currentTimeMillis() + 20000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            List<JsonElement> sent = server.received("/emotion/watermark/addWatermark");
            // Exactly one request shows that save was sent only once.
            assertEquals(1, sent.size());
            assertEquals("水印ab", sent.get(0).getAsJsonObject().get("watermarkText").getAsString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theTypedTextOutlivesAResizeOfThePreview() throws Exception {
        UserUtils.setToken("token-1");
        AppServer server = new AppServer().start();
        try {
            server.put("/emotion/watermark/addWatermark", new JsonObject());
            WaterMarkMakeActivity activity = Robolectric.buildActivity(WaterMarkMakeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(R.id.et_text_edit)).setText("水印ab");
            // The keyboard opening shrinks the preview.
            View image = activity.findViewById(R.id.image);
            // Lays the preview out at half its height, the shrink that an opening keyboard causes.
            image.layout(0, 0, image.getWidth(), image.getHeight() / 2);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // Here each matching view is clicked inside the loop rather than being kept.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof TextView && "保存".contentEquals(((TextView) toolbar.getChildAt(i)).getText())) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            ScreenKit.idleUntil(activity::isFinishing);
            // The text reaching the server unchanged shows the resize did not reset what was
            // typed.
            assertEquals("水印ab", server.received("/emotion/watermark/addWatermark").get(0).getAsJsonObject().get("watermarkText").getAsString());
        } finally {
            server.stop();
        }
    }
}
