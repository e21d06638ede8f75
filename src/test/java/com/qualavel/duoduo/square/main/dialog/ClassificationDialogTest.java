package com.qualavel.duoduo.square.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.classification.ClassificationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The type-choice prompt: its cancel button closes it, its detail button opens the type list. */
@RunWith(RobolectricTestRunner.class)
public class ClassificationDialogTest {

    @Test
    public void cancelClosesAndDetailOpensTheTypeList() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ClassificationDialog dialog = new ClassificationDialog(host);
        dialog.show();
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        dialog = new ClassificationDialog(host);
        dialog.show();
        dialog.findViewById(R.id.detail_button).performClick();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassificationDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("key_classification_from", 0));
    }
}
