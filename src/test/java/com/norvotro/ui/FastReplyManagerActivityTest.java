/*
 * Walks the quick-phrase flow through the real activity classes. The manager is started through
 * its static helper, and the add dialog is built from the intent the manager started for a result.
 * That result is then fed back to the manager by hand, with FastReplyHelper's stored list checked
 * between the two steps.
 */
package com.norvotro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.java.fast_reply.R;
import com.norvotro.FastReplyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Quick phrases: the manager lists the bundled phrases, and a phrase added through the edit dialog
 * goes first in the stored list and into the manager's list.
 */
@RunWith(RobolectricTestRunner.class)
public class FastReplyManagerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void addedPhraseIsStoredFirstAndListed() {
        FastReplyManagerActivity.startFastReplyManagerActivity(app);
        // The manager is built from the recorded intent so that it receives whatever extras the
        // static starter puts in.
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<FastReplyManagerActivity> controller =
                Robolectric.buildActivity(FastReplyManagerActivity.class, started).setup();
        FastReplyManagerActivity manager = controller.get();
        RecyclerView list = manager.findViewById(R.id.rvFastreply);
        // Five bundled phrases before anything is added.
        assertEquals(5, list.getAdapter().getItemCount());

        manager.findViewById(R.id.relayAdd).performClick();
        // Robolectric does not run a started activity itself, so the dialog is built from this
        // recorded intent instead.
        Intent add = shadowOf(manager).getNextStartedActivityForResult().intent;
        AddFastReplyActivityDialog dialog = Robolectric.buildActivity(AddFastReplyActivityDialog.class, add)
                .setup().get();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("晚点回你");
        dialog.findViewById(R.id.dialog_rightbtn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("晚点回你", FastReplyHelper.getMostUsedPhrase().getPhraseContents().get(0));
        // Robolectric does not route the dialog's result back by itself; onActivityResult only
        // runs through this call, after which the list is expected to show six phrases.
        shadowOf(manager).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
