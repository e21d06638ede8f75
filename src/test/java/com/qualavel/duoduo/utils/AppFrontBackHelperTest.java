/*
 * Checks the foreground and background tracking the app starts on launch. It builds plain
 * activities and moves them through their lifecycle while App.isForeground is watched.
 * AppBackEvent posts are counted through an EventBus subscriber on the test itself. The setUp
 * method sets the flag to false so the change to foreground can be seen, and tearDown sets it back
 * to true for other tests.
 */
package com.qualavel.duoduo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qualavel.duoduo.App;
import com.qualavel.duoduo.ui.KeyboardPermissionActivity;

import common.support.model.event.AppBackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's start watches its screens: the first shown brings it to the foreground, the last hidden sends it to the background. */
@RunWith(RobolectricTestRunner.class)
public class AppFrontBackHelperTest {
    /**
     * Incremented by onBack; EventBus's default delivery runs on the posting thread, so the count
     * is current right after stop.
     */
    private int backEvents;

    @Subscribe
    public void onBack(AppBackEvent event) {
        backEvents++;
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        App.isForeground = false;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        App.isForeground = true;
    }

    @Test
    public void firstScreenShownIsForegroundLastHiddenIsBackground() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(App.isForeground);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // With the second screen still started, stopping the first neither clears the flag nor
        // posts an event.
        first.pause().stop();
        // One screen is still shown.
        assertTrue(App.isForeground);
        assertEquals(0, backEvents);

        second.pause().stop();
        // Stopping the last started screen clears the flag and posts one AppBackEvent.
        assertFalse(App.isForeground);
        assertEquals(1, backEvents);
    }

    @Test
    public void transparentScreenAloneLeavesTheAppInTheBackground() {
        // Though this screen is started, the flag stays false, so this transparent screen is not
        // counted as shown.
        Robolectric.buildActivity(KeyboardPermissionActivity.class).create().start();
        assertFalse(App.isForeground);
    }
}
