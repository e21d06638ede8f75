/*
 * launch sets the pop-up type in SOURCE_FROM and a speed of 35 in WIFI_SPEED, then runs the
 * activity through create, start and resume. Each test then idles the main looper to run the work
 * the activity posted. Results are read from the shown text, from whether the activity is
 * finishing, and from the next started intent.
 */
package com.elvenor.advlib.trdparty.unionset.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvenor.advlib.ui.front.BackgroundDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The background pop-up host shows the view that its "bg_source_from" extra names. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDialogActivityTest {

    /**
     * Every type gets WIFI_SPEED 35, but only the wifi result is checked for it.
     */
    private static BackgroundDialogActivity launch(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundDialogActivity.class)
                .putExtra(BackgroundDialogActivityWrapper.SOURCE_FROM, type)
                .putExtra(BackgroundDialogActivityWrapper.WIFI_SPEED, 35);
        return Robolectric.buildActivity(BackgroundDialogActivity.class, intent).create().start().resume().get();
    }

    /**
     * The text is read from the first TextView inside the card's first child, so this depends on
     * the card's layout order.
     */
    private static String firstText(BackgroundDialogActivity activity) {
        ViewGroup card = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) ((ViewGroup) card.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void wifiResultShowsTheSpeedAndStaysWithoutAnAd() {
        BackgroundDialogActivity activity = launch(BackgroundDialogActivityWrapper.TYPE_WIFI_ACCELERATED_RESULT);
        ShadowLooper.idleMainLooper();
        // The 35 from WIFI_SPEED appears as the percentage in the shown text.
        assertEquals("WiFi 加速完成，网速提升 35%", firstText(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adOnlyPopUpClosesWhenTheSlotHasNoAd() {
        BackgroundDialogActivity activity = launch(BackgroundDialogActivityWrapper.TYPE_SPLASH_AD);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        // The pop-up was open before idling and finishes once the queued ad load reports no ad.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiAccelerationOpensTheResultAfterItsCountDown() {
        BackgroundDialogActivity activity = launch(BackgroundDialogActivityWrapper.TYPE_WIFI_ACCELERATED);
        // Advancing the clock by 3 seconds runs the countdown through to its end.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundDialogActivityWrapper.TYPE_WIFI_ACCELERATED_RESULT,
                next.getIntExtra(BackgroundDialogActivityWrapper.SOURCE_FROM, -1));
        assertTrue(activity.isFinishing());
    }
}
