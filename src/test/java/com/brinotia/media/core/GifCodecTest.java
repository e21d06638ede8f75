/*
 * Each test encodes bitmaps with GifEncoderCore2 into a temporary file and reads them back through
 * GifDecoder2's iterator. init has to come before encodeFrame, and close has to finish the file
 * before it is decoded. The last test checks that a path with no file gives null instead of an
 * iterator.
 */
package com.brinotia.media.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brinotia.media.core.decode.GifDecoder2;
import com.brinotia.media.core.decode.GifImage;
import com.brinotia.media.core.decode.GifImageIterator;
import com.brinotia.media.core.encode.GifEncoderCore2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** GIFs written by the Java encoder read back through the decoder with their frames, colours and delays. */
@RunWith(RobolectricTestRunner.class)
public class GifCodecTest {

    /**
     * Every pixel of the returned bitmap has the one colour, so any coordinate can be compared
     * against it.
     */
    private static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    @Test
    public void encodedFramesDecodeWithTheirColoursAndDelays() throws Exception {
        File file = File.createTempFile("codec", ".gif");
        GifEncoderCore2 encoder = new GifEncoderCore2();
        encoder.init(40, 30, file.getPath(), GifEncoderCore2.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
        assertTrue(encoder.encodeFrame(solid(40, 30, Color.RED), 200));
        assertTrue(encoder.encodeFrame(solid(80, 60, Color.BLUE), 100)); // scaled to the encode size
        encoder.close();

        GifDecoder2 decoder = new GifDecoder2();
        GifImageIterator frames = decoder.loadUsingIterator(file.getPath());
        assertNotNull(frames);
        // The decoded size is the 40×30 given to init, not the second frame's 80×60.
        assertEquals(40, decoder.width());
        assertEquals(30, decoder.height());
        GifImage first = frames.next();
        assertEquals(200, first.delayMs);
        // The pixel at (20, 15) is the centre of the 40×30 frame.
        assertEquals(Color.RED, first.bitmap.getPixel(20, 15));
        GifImage second = frames.next();
        assertEquals(100, second.delayMs);
        assertEquals(Color.BLUE, second.bitmap.getPixel(5, 5));
        assertFalse(frames.hasNext());
        frames.close();
    }

    @Test
    public void transparentPixelsStayTransparentAndLongFramesCompress() throws Exception {
        File file = File.createTempFile("codec", ".gif");
        GifEncoderCore2 encoder = new GifEncoderCore2();
        // A 300×300 frame with a mixed pattern sends a long run of pixels through the compressor.
        encoder.init(300, 300, file.getPath(), GifEncoderCore2.EncodingType.ENCODING_TYPE_FAST);
        Bitmap stripes = solid(300, 300, Color.TRANSPARENT);
        // Only even rows are painted, so odd rows stay transparent. For example, at (7, 0) the sum
        // 49 leaves 1 when divided by 3, giving WHITE. At (299, 298) the sum 2093 + 3874 = 5967
        // divides by 3 exactly, giving GREEN.
        for (int y = 0; y < 300; y += 2) {
            for (int x = 0; x < 300; x++) {
                stripes.setPixel(x, y, (x * 7 + y * 13) % 3 == 0 ? Color.GREEN : Color.WHITE);
            }
        }
        encoder.encodeFrame(stripes, 50);
        encoder.close();

        GifImage frame = new GifDecoder2().loadUsingIterator(file.getPath()).next();
        // Row 1 is odd and was never painted, so its alpha must still be 0.
        assertEquals(0, Color.alpha(frame.bitmap.getPixel(10, 1)));
        assertEquals(stripes.getPixel(299, 298), frame.bitmap.getPixel(299, 298));
        assertEquals(stripes.getPixel(7, 0), frame.bitmap.getPixel(7, 0));
    }

    @Test
    public void unreadableFileGivesNoFrames() {
        // A missing file returns null rather than throwing, so callers must check for null.
        assertNull(new GifDecoder2().loadUsingIterator("/nonexistent/none.gif"));
    }
}
