/*
 * Reads the current GL framebuffer into a bitmap and saves it as a JPEG at quality 100 to the
 * given path; it needs a GL context current on the calling thread.
 */
package com.brinotia.media.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.IntBuffer;

public class GLReadPixel {
    public static void readPixel(String path, int width, int height) {
        IntBuffer buffer = IntBuffer.allocate(width * height);
        // Rows come back starting at the bottom of the image, so buffer row 0 is written to the
        // last bitmap row below.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glFinish();
        int[] mPixel = new int[width * height];
        int[] mArray = buffer.array();
        // Flip the image vertically, swap red and blue channels and force
        // the alpha channel to opaque.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Example: a read word 0x80112233 keeps 0x80002200 here, gains 0x11 from B and
                // 0x330000 from C, and becomes 0xFF332211 once alpha is forced.
                int A = mArray[i * width + j] & 0xff00ff00;
                int B = (mArray[i * width + j] & 0x00ff0000) >> 16;
                int C = (mArray[i * width + j] & 0x000000ff) << 16;
                mPixel[(height - i - 1) * width + j] = A | B | C | 0xff000000;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(mPixel, width, height,
                Bitmap.Config.ARGB_8888);
        try {
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
