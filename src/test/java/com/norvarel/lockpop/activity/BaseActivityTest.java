/*
 * Creates BaseActivity with the "LOCK_SCREEN" extra set to the lock-screen value. It checks that
 * the activity calls the static host callback LockApp.sCallback exactly once and then clears the
 * extra, and the callback records the isOnFront flags it receives.
 */
package com.norvarel.lockpop.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvarel.lockpop.LockApp;
import com.norvarel.lockpop.callback.EventCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A lock screen opened with the lock-screen marker reports its display to the host once. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * sCallback is static; clearing it keeps later tests from calling into this test's list.
     */
    @After
    public void clearHost() {
        LockApp.sCallback = null;
    }

    @Test
    public void markedStartReportsOnceAndBlanksTheMarker() {
        final List<Boolean> shown = new ArrayList<>();
        LockApp.sCallback = new EventCallback() {
            @Override
            public void onEventReceived(int eventCode, boolean isPre) {
            }

            @Override
            public void onStartScreenLock(boolean isCharge) {
            }

            @Override
            public void onSuccessShowScreenLock(boolean isOnFront) {
                shown.add(isOnFront);
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("LOCK_SCREEN", "com.norvarel.lock.lockscreen");
        // create() alone is enough, because the report is expected during onCreate.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).create();
        assertEquals(1, shown.size());
        // The extra is overwritten with an empty string rather than removed, so the same intent no
        // longer carries the marker.
        assertEquals("", controller.get().getIntent().getStringExtra("LOCK_SCREEN"));

        // A second marked intent right after is within the 1.5 s window and is not reported.
        controller.newIntent(new Intent().putExtra("LOCK_SCREEN", "com.norvarel.lock.lockscreen"));
        // newIntent delivers the second intent to the same activity through onNewIntent, and the
        // count must stay at one.
        assertEquals(1, shown.size());
    }
}
