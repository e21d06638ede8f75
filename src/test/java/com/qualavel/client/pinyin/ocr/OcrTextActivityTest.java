package com.qualavel.client.pinyin.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.brinotia.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = new Intent(app, OcrTextActivity.class).putExtra("ocr_rlt_text", "识别出的文字");
        OcrTextActivity activity = Robolectric.buildActivity(OcrTextActivity.class, intent).setup().get();

        EditText text = activity.findViewById(R.id.ocrTextEt);
        assertEquals("识别出的文字", text.getText().toString());
        text.append("，改过");
        activity.findViewById(R.id.ocrSendBtn).performClick();

        assertEquals("识别出的文字，改过", SPUtils.getString(app, "ocr_text", ""));
        assertTrue(activity.isFinishing());
    }
}
