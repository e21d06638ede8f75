/*
 * Checks the lock-screen ad activity and the host switch through the static hooks of
 * LockScreenAwakenAdapter. Those hooks are shared state, so each case clears all three before and
 * after it runs.
 */
package com.elvenor.advlib.ui.front;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.elvenor.advlib.core.LockScreenAwakenAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The lock-screen ad asks for an ad and closes when there is none, or at once when the host forbids it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    /** The app's start (SPAdUtils.setLockScreen) forbids the lock screen; these cases start from no host setting. */
    @Before
    @After
    public void clearHostSettings() {
        // All three hooks are set to null both before and after each case. A callback installed by
        // one case, such as the forbidding one below, then cannot leak into the next case.
        LockScreenAwakenAdapter.setLockScreenOld(null);
        LockScreenAwakenAdapter.setLockScreenAwakenConfig(null);
        LockScreenAwakenAdapter.setBaseControllConfig(null);
    }

    @Test
    public void closesWhenTheSlotHasNoAd() {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).create().get();
        // Right after create the activity is still open, because the closing step has not run yet.
        assertFalse(activity.isFinishing());
        // Draining the main looper runs the queued work of the ad request; with no ad for the
        // slot, the activity then finishes itself.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostSwitchForTheSceneForbidsIt() {
        LockScreenAwakenAdapter.setBaseControllConfig(new LockScreenAwakenAdapter.BaseControllConfig() {
            @Override
            public Bundle onCallback(Bundle backUp) {
                // The callback reads "scene" from the bundle it is handed and writes
                // "is_forbidden" back, true only for scene 4. isLockScreenForbidden therefore
                // answers from that key: scene 4 gives true and scene 1 gives false.
                backUp.putBoolean("is_forbidden", backUp.getInt("scene") == 4);
                return backUp;
            }
        });
        assertTrue(LockScreenAwakenAdapter.isLockScreenForbidden(4));
        assertFalse(LockScreenAwakenAdapter.isLockScreenForbidden(1));
    }
}
