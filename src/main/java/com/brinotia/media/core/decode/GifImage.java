/*
 * Pairs one decoded GIF frame bitmap with its delay in milliseconds since the previous frame.
 */
package com.brinotia.media.core.decode;

import android.graphics.Bitmap;

public class GifImage {
    public Bitmap bitmap;
    /**
     * 图像前一帧到当前帧的时间差
     */
    public int delayMs;

    public GifImage(Bitmap bitmap, int delayMs) {
        this.bitmap = bitmap;
        this.delayMs = delayMs;
    }
}
