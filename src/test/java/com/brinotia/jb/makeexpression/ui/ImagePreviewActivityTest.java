/*
 * Checks that BannerRoute.jumpImagePreview, called from a bare host activity with an image id and
 * a type, starts ImagePreviewActivity, and that the preview built from that intent shows both
 * values on one line, formatted as imageId=7,imageType=2.
 */
package com.brinotia.jb.makeexpression.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.support.widget.banner.BannerRoute;

/** A banner's picture preview: the route opens the preview screen by its class name, which shows the picture's id and type. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void bannerOpensThePreviewOfThePicture() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 7 is passed as the image id and 2 as the type, the same order the text shows them in.
        BannerRoute.jumpImagePreview(host, "7", "2");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), started.getComponent().getClassName());

        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, started).setup().get();
        assertEquals("imageId=7,imageType=2", ((TextView) activity.findViewById(R.id.id_content_tv)).getText().toString());
    }
}
