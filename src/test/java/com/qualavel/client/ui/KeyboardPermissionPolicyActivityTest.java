/*
 * Checks the policy activity's two buttons: allowing stores the policy flag in preferences and
 * finishes, refusing finishes without storing it, and the static isActive flag tracks whether the
 * activity is alive.
 */
package com.qualavel.client.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brinotia.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import common.support.utils.SPUtils;

/** The policy page the keyboard opens: agreeing records the policy, refusing leaves it unset. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPermissionPolicyActivityTest {

    /**
     * Used only to read the stored policy flag back from preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void agreeingRecordsThePolicyAndCloses() {
        ActivityController<KeyboardPermissionPolicyActivity> controller =
                Robolectric.buildActivity(KeyboardPermissionPolicyActivity.class).setup();
        // isActive is set while the activity exists and cleared when destroy runs at the end of
        // this test.
        assertTrue(KeyboardPermissionPolicyActivity.isActive);
        controller.get().findViewById(R.id.allow_button).performClick();
        assertTrue(SPUtils.getPolicy(context));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertFalse(KeyboardPermissionPolicyActivity.isActive);
    }

    @Test
    public void refusingClosesWithoutThePolicy() {
        KeyboardPermissionPolicyActivity activity =
                Robolectric.buildActivity(KeyboardPermissionPolicyActivity.class).setup().get();
        activity.findViewById(R.id.disallow_button).performClick();
        // This relies on the policy flag starting unset, as Robolectric gives each test fresh
        // preferences.
        assertFalse(SPUtils.getPolicy(context));
        assertTrue(activity.isFinishing());
    }
}
