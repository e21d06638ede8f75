package com.android.innoshortvideo.core.InnoAVUtils;

import android.graphics.Bitmap;

/**
 * 水印：图片、左上角位置（画面比例 0..1）、宽度（画面比例），以及显示的时间段（毫秒，默认整段）
 */
public class InnoWaterMarkInfo {
    private final Bitmap bitmap;
    private final float x;
    private final float y;
    private final float width;
    private final long startTime = 0;
    private final long endTime = Long.MAX_VALUE;

    public InnoWaterMarkInfo(Bitmap bitmap, float x, float y, float width) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
