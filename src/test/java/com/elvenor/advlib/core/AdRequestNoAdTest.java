/*
 * The test builds an AdRequestParam whose listener records failure messages and fails the test if
 * an ad loads. It sends the request through the native multi-ad request from ICliFactory. It then
 * idles the main looper so the posted callback runs, and expects exactly one failure.
 */
package com.elvenor.advlib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The host app's ad request goes through the library to the network, which has no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestNoAdTest {

    @Test
    public void requestReachesTheCallersNoAdCallback() {
        final List<String> failures = new ArrayList<>();
        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID("slot-1")
                .adType(3)
                .bannerSize(100, 200)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        fail("the network has no ad");
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        failures.add(errMsg);
                    }
                })
                .build();

        // The factory is built from the application and a version string.
        new ICliFactory(RuntimeEnvironment.getApplication(), "8.2.5.1").createNativeMultiAdRequest().invokeADV(param);
        // The result is delivered through the main looper, so nothing is recorded until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures.size());
        // The message doubles as the assertion message, so a failing run prints the text it
        // actually received.
        assertTrue(failures.get(0), failures.get(0).contains("no ad"));
    }
}
