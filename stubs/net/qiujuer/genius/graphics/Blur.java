// Stand-in for Genius graphics (net.qiujuer.genius, not served): blurs a bitmap, here with three
// passes of a box blur of the given radius, which come close to a Gaussian blur.
package net.qiujuer.genius.graphics;

import android.graphics.Bitmap;

public final class Blur {

    private Blur() {
    }

    /** Returns a blurred copy of the bitmap; the original is left as it is. */
    public static Bitmap onStackBlurClip(Bitmap original, int radius) {
        Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, h, w, radius, w, 1);  // along rows
            boxBlur(buffer, pixels, w, h, radius, 1, w);  // along columns
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with the radius pixels on either side along one direction (edges
     * repeated). Lines are length long, step apart in the array, and lineCount of them lie
     * lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int lineCount, int length, int radius, int lineStep, int step) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lineCount; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + clamp(i, length) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int p = in[base + clamp(i - radius, length) * step];
                int q = in[base + clamp(i + radius + 1, length) * step];
                a += (q >>> 24) - (p >>> 24);
                r += ((q >> 16) & 0xff) - ((p >> 16) & 0xff);
                g += ((q >> 8) & 0xff) - ((p >> 8) & 0xff);
                b += (q & 0xff) - (p & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }
}
