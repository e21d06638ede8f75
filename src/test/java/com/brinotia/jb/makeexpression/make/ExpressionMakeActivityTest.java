/*
 * Follows the path from RouteActivity to the expression editor and on to the result screen: a
 * 40x40 JPEG is written to the cache, passed to the router as a file Uri along with the make type,
 * and the editor built from the router's started intent saves an image when its complete button is
 * clicked. The EmotionBean parcelled into the result intent must point at an existing saved file
 * of the same length as the picked one, and must keep the picked file's absolute path as its
 * original path.
 */
package com.brinotia.jb.makeexpression.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.CompleteExpressionActivity;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.fennetec.modle.bean.EmotionBean;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Making an expression: the router opens the editor with the picked picture, and "完成" saves the made image and opens the result screen. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionMakeActivityTest {

    @Test
    public void routerOpensEditorWhichSavesTheImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real encoded JPEG is written so the editor has something it can decode, and its
            // byte length is compared with the saved file later.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        Intent route = new Intent(app, RouteActivity.class);
        route.putExtra("type", RouteActivity.TYPE_EXPRESSION_MAKE);
        route.putExtra("imageFile", Uri.fromFile(picture));
        // Only create runs on the router, and that is already enough for it to start the editor.
        Activity router = Robolectric.buildActivity(RouteActivity.class, route).create().get();
        Intent editor = shadowOf(router).getNextStartedActivity();
        assertEquals(ExpressionMakeActivity.class.getName(), editor.getComponent().getClassName());

        ExpressionMakeActivity activity = Robolectric.buildActivity(ExpressionMakeActivity.class, editor).setup().get();
        activity.findViewById(R.id.id_make_complete_tv).performClick();
        // Saving completes through the main looper, so it is idled before the next started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent complete = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteExpressionActivity.class.getName(), complete.getComponent().getClassName());
        EmotionBean made = complete.getParcelableExtra("emotion");
        File saved = new File(made.getSavedImagePath());
        assertTrue(saved.exists());
        // The test expects the saved file to have exactly the picked picture's byte length.
        assertEquals(picture.length(), saved.length());
        assertEquals(picture.getAbsolutePath(), made.getOriginalImagePath());
        // The editor finishes itself once it has handed off to the result screen.
        assertTrue(activity.isFinishing());
    }
}
