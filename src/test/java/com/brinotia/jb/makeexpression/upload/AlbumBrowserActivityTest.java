/*
 * Writes a three-byte file into the cache dir, saves it as an exit image through
 * ExpressionMakeModelImpl with upload id 31, and waits for TemplateManager to list it as the first
 * template. The browser is then launched the way the template list opens it: index 0, an empty
 * checked list and from set to 1, so its confirm button starts disabled. Tapping the check row
 * enables the button, and confirming finishes with RESULT_CODE and a one-item checked list. The
 * save callback, the template load and the activity all deliver through the main looper, so each
 * stage is driven with idleUntil before the next one reads its result.
 */
package com.brinotia.jb.makeexpression.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.upload.bean.AlbumBean;
import com.brinotia.jb.makeexpression.upload.helper.TemplateManager;
import com.fennetec.modle.bean.EmotionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import common.support.net.IGetResultListener;

/** Picking from my templates: a saved picture is in the template list, and the browser hands the checked one back. */
@RunWith(RobolectricTestRunner.class)
public class AlbumBrowserActivityTest {

    /**
     * Alternates idling the main looper with 5 ms sleeps until the condition holds or 10 seconds
     * pass. The sleeps let background threads post their results before the next idle. A timeout
     * returns silently, so the caller's next assertion is what reports the stall.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void savedTemplateIsCheckedAndHandedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The picture sits in the app's cache dir, so the saved template points to a real file
        // whose path the browser later hands back.
        File picture = new File(app.getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        EmotionBean bean = new EmotionBean();
        bean.setUrl(picture.getAbsolutePath());
        bean.setUploadId(31);
        // Both callbacks add to this list, so the wait below ends on failure as well as on
        // success; a failure then shows up as the string "failed" and fails the equality check.
        final List<Object> saved = new ArrayList<>();
        ExpressionMakeModelImpl model = new ExpressionMakeModelImpl();
        model.saveExitImg(app, Collections.singletonList(bean), new IGetResultListener() {
            @Override
            public void success(Object data) {
                saved.add(data);
            }

            @Override
            public void fial(Object data) {
                saved.add("failed");
            }
        });
        idleUntil(() -> !saved.isEmpty());
        // assertEquals compares boxed values here, so the success data must be the Integer 1; a
        // Long 1 would not be equal.
        assertEquals(1, saved.get(0));
        // The model must now find the record by the same upload id 31 that was set on the bean.
        assertTrue(model.isExpressionFromUploadIdExist(app, "", 31));

        // The template list fills after loadData returns, so it is polled until it is non-empty.
        // Finding id 31 at index 0 ties the first template to the picture saved above.
        TemplateManager.getInstance().loadData();
        idleUntil(() -> !TemplateManager.getInstance().getEmotionDataLis().isEmpty());
        assertEquals(31, TemplateManager.getInstance().getEmotionDataLis().get(0).getUploadId());

        // As the template list opens the browser on its first picture, nothing checked yet.
        Intent intent = new Intent(app, AlbumBrowserActivity.class);
        intent.putExtra(AlbumBrowserActivity.INTENT_INDEX, 0);
        intent.putExtra(AlbumBrowserActivity.INTENT_ALBUM_CHECK, new ArrayList<AlbumBean>());
        intent.putExtra(AlbumBrowserActivity.INTENT_FROM, 1);
        // setup() runs create, start and resume, so the views exist and the confirm button has its
        // initial state before the checks.
        AlbumBrowserActivity activity = Robolectric.buildActivity(AlbumBrowserActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.id_sure_tv).isEnabled());
        // Checking picture 0 puts it in the checked list, which is what the following assertion
        // expects to enable the confirm button.
        activity.findViewById(R.id.id_checked_ll).performClick();
        assertTrue(activity.findViewById(R.id.id_sure_tv).isEnabled());
        activity.findViewById(R.id.id_sure_tv).performClick();

        // The shadow records what the activity passed to setResult, so the code and intent can be
        // read without a real caller.
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(AlbumBrowserActivity.RESULT_CODE, shadow.getResultCode());
        List<AlbumBean> checked = shadow.getResultIntent().getParcelableArrayListExtra(AlbumBrowserActivity.INTENT_ALBUM_CHECK);
        assertEquals(1, checked.size());
        // Only the suffix is checked, which ties the handed-back bean to cat.png without depending
        // on the cache dir's path.
        assertTrue(checked.get(0).url.endsWith(".png"));
    }
}
