package com.brinotia.lib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Dialogs and callbacks check their host through the context they hold before touching views. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleUtilsTest {

    @Test
    public void aContextIsActiveWhileTheActivityBehindItIs() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ContextWrapper dialogContext = new ContextWrapper(controller.get());
        assertTrue(LifecycleUtils.isActive(dialogContext));

        controller.pause().stop().destroy();
        assertFalse(LifecycleUtils.isActive(dialogContext));

        assertTrue(LifecycleUtils.isActive(RuntimeEnvironment.getApplication()));
        assertFalse(LifecycleUtils.isActive((android.content.Context) null));
    }
}
