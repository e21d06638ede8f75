package com.brinotia.media.core.encode;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** PCM frames go through the hardware AAC encoder and come out with their pts. */
@RunWith(RobolectricTestRunner.class)
public class AudioHWEncodeTest {

    @Test
    public void frameWaitsForAFreeInputBufferWhenTheCodecIsBusy() throws Exception {
        AudioHWEncode encoder = new AudioHWEncode();
        List<Long> pts = Collections.synchronizedList(new ArrayList<>());
        encoder.setAudioCallback((data, ptsMs) -> pts.add(ptsMs));
        assertEquals(0, encoder.start(1, 64, 44100, 16));
        while (!(Boolean) ReflectionHelpers.getField(encoder, "mStarted")) {
            Thread.sleep(10);
        }
        // A busy codec: every input buffer holds an empty frame whose output is not taken yet.
        MediaCodec codec = ReflectionHelpers.getField(encoder, "mAudioCodec");
        for (int index; (index = codec.dequeueInputBuffer(0)) >= 0; ) {
            codec.queueInputBuffer(index, 0, 0, 0, 0);
        }

        assertEquals(0, encoder.encode(new byte[64], 0, 64, 5));
        encoder.stop(0);

        assertEquals(Collections.singletonList(5L), pts);
    }
}
