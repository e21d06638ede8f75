/*
 * Drives the picture-to-text screens under Robolectric. The first test opens OcrTextActivity with
 * recognised text in the "ocr_rlt_text" extra, edits it in the text field, presses send, and
 * checks that the shared preference "ocr_text" holds the edited text and that the activity
 * finishes. The second test opens OcrScanActivity with camera and storage permissions granted and
 * presses the album button. It then answers the started picker with a FileProvider content address
 * and checks that no further screen starts and the scan screen stays open.
 */
package com.qualavel.client.pinyin.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.brinotia.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import common.support.utils.SPUtils;

/**
 * Picture to text, last step: the recognised text, as edited by the user, is left under
 * "ocr_text" for the keyboard to commit when input starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrTextActivityTest {

    @Test
    public void editedTextIsLeftForTheKeyboard() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra carries the recognised text, and the field must show it unchanged before any
        // edit.
        Intent intent = new Intent(app, OcrTextActivity.class).putExtra("ocr_rlt_text", "识别出的文字");
        OcrTextActivity activity = Robolectric.buildActivity(OcrTextActivity.class, intent).setup().get();

        EditText text = activity.findViewById(R.id.ocrTextEt);
        assertEquals("识别出的文字", text.getText().toString());
        // append adds the edit after the recognised text, so the stored value must be the two
        // joined.
        text.append("，改过");
        activity.findViewById(R.id.ocrSendBtn).performClick();

        // An empty default means a key that was never written reads as empty, and the assert
        // fails.
        assertEquals("识别出的文字，改过", SPUtils.getString(app, "ocr_text", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAlbumPictureWithoutAFilePathLeavesTheScanScreenOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh process has no FileProvider roots cached.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The permissions are granted before the activity is built, so its permission checks pass
        // when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        OcrScanActivity scan = Robolectric.buildActivity(OcrScanActivity.class).setup().get();
        scan.findViewById(R.id.albumBtn).performClick();
        // The picker intent is kept so that the result can be delivered against the same request.
        Intent pick = shadowOf(scan).getNextStartedActivity();

        // A gallery that hands its pictures out through a file provider: the row has a name and
        // a size, but no file path.
        File picture = new File(app.getCacheDir(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The authority is the package name plus ".fileprovider". getUriForFile throws unless a
        // provider with that authority is declared and covers the cache directory.
        Uri picked = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", picture);
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // No started activity after the result means the picked picture was not passed on to
        // another screen.
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }
}
