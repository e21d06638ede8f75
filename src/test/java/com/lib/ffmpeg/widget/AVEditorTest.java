/*
 * Builds a fake five-second 64×48 video in Robolectric's metadata retriever and asks AVEditor to
 * crop and clip it into a GIF at one frame per second. The test then waits for the callback and
 * decodes the written file to check its size, timing and colours. The result builder is the only
 * state shared between the callback and the test thread. The polling loop both waits for it and
 * idles the main looper so that callbacks posted there can run.
 */
package com.lib.ffmpeg.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.brinotia.media.core.decode.GifDecoder2;
import com.brinotia.media.core.decode.GifImage;
import com.brinotia.media.core.decode.GifImageIterator;
import com.lib.ffmpeg.widget.entity.AVVideo;
import com.lib.ffmpeg.widget.entity.OutputOption;
import com.lib.ffmpeglib.callback.ExecuteCallback;
import com.lib.ffmpeglib.entity.LogMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/** A clip of a video becomes a cropped GIF at the output frame rate, as the video-expression screen asks for it. */
@RunWith(RobolectricTestRunner.class)
public class AVEditorTest {

    @Test
    public void clipBecomesCroppedGif() throws Exception {
        String video = "/sdcard/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // One frame per second at microsecond timestamps (second × 1,000,000). Seconds 0 and 1 are
        // red and seconds 2 to 4 are blue, so the colour of each output frame shows which second
        // it came from.
        for (int second = 0; second < 5; second++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(second < 2 ? Color.RED : Color.BLUE);
            ShadowMediaMetadataRetriever.addFrame(video, second * 1000_000L, frame);
        }
        File out = File.createTempFile("video", ".gif");
        AVVideo avVideo = new AVVideo(video);
        // The decoded width and height asserted below, 32 and 24, are the first two values given
        // here.
        avVideo.crop(32, 24, 16, 12);
        // At one frame per second, the output is expected to hold exactly two frames, red then
        // blue: the source frames at seconds 1 and 2.
        avVideo.clip(1, 2);
        OutputOption option = new OutputOption(out.getPath());
        // One frame per second is why the first frame's delay is asserted as 1000 ms.
        option.setFrameRate(1);
        option.setOutFormat("gif");
        final StringBuilder result = new StringBuilder();
        AVEditor.INSTANCE.exec(avVideo, option, new ExecuteCallback() {
            @Override
            public void onStart(Long executionId) {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess(long executionId) {
                result.append("ok");
            }

            @Override
            public void onFailure(long executionId, String error_message) {
                result.append(error_message);
            }

            @Override
            public void onFFmpegExecutionMessage(LogMessage logMessage) {
            }

            @Override
            public void onCancel(long executionId) {
            }
        });
        // Waits at most five seconds. On timeout the builder is still empty, and the "ok"
        // assertion fails instead of the test hanging.
        long end = System.currentTimeMillis() + 5000;
        while (result.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Callbacks posted to the main looper only run in this test thread when the looper is
            // idled explicitly.
            ShadowLooper.idleMainLooper();
        }
        assertEquals("ok", result.toString());
        GifDecoder2 decoder = new GifDecoder2();
        GifImageIterator frames = decoder.loadUsingIterator(out.getPath());
        assertEquals(32, decoder.width());
        assertEquals(24, decoder.height());
        GifImage first = frames.next();
        assertEquals(1000, first.delayMs);
        // The source frames are each one flat colour, so pixel (0,0) of the cropped frame is
        // enough to show which source second it came from.
        assertEquals(Color.RED, first.bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, frames.next().bitmap.getPixel(0, 0));
        assertTrue(!frames.hasNext());
    }
}
