package com.qualavel.jm.ad.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.callback.AdCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A channel whose dsp code no request serves. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestImplTest {

    @Test
    public void unsupportedChannelFailsOnceWithoutALaterTimeout() {
        final List<String> calls = new ArrayList<>();
        new AdRequestImpl(RuntimeEnvironment.getApplication(), new AdChannelBean("2")).requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<BaseAdEntity> list) {
                calls.add("success");
            }

            @Override
            public void reqFail(int channel, String msg) {
                calls.add("fail " + channel);
            }

            @Override
            public void reqTimeOut() {
                calls.add("timeout");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.singletonList("fail 1"), calls);
    }
}
