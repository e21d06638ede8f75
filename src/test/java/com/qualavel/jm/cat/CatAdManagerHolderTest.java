/*
 * Starts the cat ad network and the Kuaishou SDK on a plain activity, then asks for a cat
 * native-render ad and records what the listener gets. With no ad coming back, the recorded item
 * stays null. Binding that null item into a pet-item layout must leave the layout's own child in
 * place and must not finish the activity.
 */
package com.qualavel.jm.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvanor.sdk.BDAdvanceNativeRenderItem;
import com.kwad.sdk.api.SdkConfig;
import com.qualavel.jm.ks.KsAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cat and Kuaishou networks start as App starts them; the welfare tab's cat slot has no ad and the tab goes on. */
@RunWith(RobolectricTestRunner.class)
public class CatAdManagerHolderTest {

    @Test
    public void catSlotWithoutAnAdLeavesThePetItemAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As App.initTTAd does.
        CatAdManagerHolder.getInstance().initCatAd(activity);
        KsAdManager.getInstance().init(activity, new SdkConfig.Builder().appId("YOUR_KS_APP_ID")
                .appKey(activity.getPackageName()).debug(true).build());

        // A one-element array lets the anonymous listener write the result back into the test.
        final BDAdvanceNativeRenderItem[] loaded = {null};
        CatAdManagerHolder.getInstance().loadCatNativeRenderAd(activity, "YOUR_AD_POSITION_ID", new CatAdLoadListener() {
            @Override
            public void onAdLoad(BDAdvanceNativeRenderItem item) {
                loaded[0] = item;
            }
        });
        // Runs anything the load posted to the main looper, so a listener call made there has
        // happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Passes whether the listener was called with null or never called at all.
        assertEquals(null, loaded[0]);

        // With no ad loaded, binding leaves the pet item's views where they are.
        FrameLayout petItem = new FrameLayout(activity);
        TextView pet = new TextView(activity);
        petItem.addView(pet);
        // The item is null here, and the last argument is null too; the call must return without
        // touching the container.
        CatAdManagerHolder.getInstance().bindCatNativeRenderAd(loaded[0], activity, petItem, null);
        // The same TextView must still be the first child, so binding neither replaced nor cleared
        // the pet item.
        assertSame(pet, petItem.getChildAt(0));
        assertFalse(activity.isFinishing());
    }
}
