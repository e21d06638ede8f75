/*
 * Contract for probing one media file: setDataSource takes a path and reports success, then
 * callers read size, rotation and duration, grab frames as bitmaps, and release.
 */
package com.android.innoshortvideo.core.InnoAVInterface;

import android.graphics.Bitmap;

public interface IMediaBaseProcessSession {
    /*
     * 素材操作基类
     * */
    boolean setDataSource(String dataPath);
    int getVideoWidth();
    int getVideoHeight();
    Bitmap getFrameAtTime2(long timeUs, int mediaType, int targetW, int target);
    Bitmap getFrameAtTime(long timeUs, int option, int inWidth, int inHeight, int method);
    int getRotation();
    long getDuration();

    void release();
}
