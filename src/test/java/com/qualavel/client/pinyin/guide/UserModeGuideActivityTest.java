/*
 * Checks the first-run choice between the complete and the basic user mode, and the page that
 * offers the complete mode again to basic-mode users. Each test builds the activity under
 * Robolectric, taps a button by its view id, and then checks three things: the mode stored through
 * UserModeUtils, the next started intent, and whether the activity is finishing. UserModeUtils
 * keeps a mode in a static field that outlives one test. The before-and-after reset of that field
 * keeps one test's choice from being read by the next.
 */
package com.qualavel.client.pinyin.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brinotia.inputmethod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;

/**
 * The user-mode choice that the start opens once the keyboard is ready: the complete mode goes on
 * into the app, the basic mode only types; the basic-mode page offers the complete mode again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserModeGuideActivityTest {

    /**
     * One application context serves both the activities and every UserModeUtils call, so the
     * tests read the same preferences the activities write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test. Setting the cached static field back to -1 stops a
     * mode chosen in one test from being served from the cache in another.
     */
    @Before
    @After
    public void forgetTheCachedUserMode() {
        ReflectionHelpers.setStaticField(UserModeUtils.class, "userMode", -1);
    }

    @Test
    public void completeModeGoesOnToTheAppAndBasicModeOnlyCloses() {
        SPUtils.putBoolean(app, "KEY_PREFERENCE_HAS_NOT_SETTING", false);
        // setup() drives the activity through create, start and resume, so the buttons are
        // inflated and wired before they are tapped.
        UserModeGuideActivity guide = Robolectric.buildActivity(UserModeGuideActivity.class).setup().get();
        // The mode is still unset here, so the confirm tap is what sets the complete mode and not
        // state left over from earlier.
        assertTrue(UserModeUtils.isUserModeUnset(app));
        guide.findViewById(R.id.btn_confirm).performClick();
        assertTrue(UserModeUtils.isCompleteUserMode(app));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.qualavel.duoduo.ui.MainActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_start_form_input_guide", false));
        assertTrue(guide.isFinishing());

        // The second guide is only created, not resumed. Its buttons are already wired after
        // onCreate, and the complete mode stored above is replaced by the refusal.
        guide = Robolectric.buildActivity(UserModeGuideActivity.class).create().get();
        guide.findViewById(R.id.btn_refuse).performClick();
        assertTrue(UserModeUtils.isBasicUserMode(app));
        // A null intent shows that refusing starts nothing and only closes the guide.
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void confirmKeepsTheBasicModeWhenItsCardIsChosen() {
        UserModeGuideActivity guide = Robolectric.buildActivity(UserModeGuideActivity.class).setup().get();
        // Choosing the basic card first makes confirm keep that card's mode. It does not always
        // switch to the complete mode.
        guide.findViewById(R.id.view_basic_mode).performClick();
        guide.findViewById(R.id.btn_confirm).performClick();
        assertTrue(UserModeUtils.isBasicUserMode(app));
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void basicModePageTurnsTheCompleteModeOnOnTheFirstDayThroughThePreferences() {
        // The page is opened from the basic mode it is meant for, so the confirm tap has a change
        // to make.
        UserModeUtils.setBasicUserMode(app);
        BasicUserModeGuideActivity page = Robolectric.buildActivity(BasicUserModeGuideActivity.class).setup().get();
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue(UserModeUtils.isCompleteUserMode(app));
        // The application's started-activity queue is tried first and the page's second, so the
        // check holds whichever context launches the preferences screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertEquals("com.account.preference.activity.PreferenceListActivity", next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
