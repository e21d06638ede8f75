/*
 * setUp parses an AdsObject from JSON with Gson, builds the board from it, and sets the board as
 * the activity's content so its views are attached. Each test taps the egg and advances the paused
 * main-looper clock with ShadowLooper to see when the delayed jump starts.
 */
package com.elvenor.advlib.__remote__.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.ui.front.ADBrowser;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The golden-egg board: a tap opens the prompt, which goes on to the ad's landing page by itself unless it is closed first. */
@RunWith(RobolectricTestRunner.class)
public class InciteJinDanViewHelperTest {

    private Activity activity;
    private ViewGroup board;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // desc becomes the board's first text, and c_url is the landing page that the jump opens.
        AdsObject ad = new Gson().fromJson("{\"search_id\":\"s-1\",\"interaction_type\":1,"
                + "\"native_material\":{\"desc\":\"砸金蛋领红包\",\"c_url\":\"https://landing.example/egg\"}}", AdsObject.class);
        board = (ViewGroup) InciteJinDanViewHelper.getJinDanFloatBoardView(activity, ad);
        activity.setContentView(board);
    }

    /**
     * The egg is the first child of the board's second child, so this depends on the order in
     * which the board lays out its children.
     */
    private void tapTheEgg() {
        ((ViewGroup) board.getChildAt(1)).getChildAt(0).performClick();
    }

    @Test
    public void promptOpensTheLandingPageAfterItsDelay() {
        assertEquals("砸金蛋领红包", ((TextView) board.getChildAt(0)).getText().toString());
        tapTheEgg();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Nothing has started after 1 second.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // By 3 seconds in total ADBrowser has started, so the delay lies between 1 and 3 seconds.
        assertEquals(ADBrowser.class.getName(), next.getComponent().getClassName());
        // The landing URL travels as the intent's action.
        assertEquals("https://landing.example/egg", next.getAction());
    }

    @Test
    public void closingThePromptCancelsTheJump() {
        tapTheEgg();
        ShadowDialog.getLatestDialog().dismiss();
        // Five seconds is well past the delay, so a jump that had not been cancelled would have
        // started by now.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
