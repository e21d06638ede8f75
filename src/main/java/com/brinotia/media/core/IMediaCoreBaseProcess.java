/*
 * Contract for opening a media file, reading its MediaInfo, grabbing frames at a time in
 * microseconds as bitmaps, and releasing resources.
 */
package com.brinotia.media.core;

import android.graphics.Bitmap;

import com.brinotia.media.core.base.MediaInfo;

public interface IMediaCoreBaseProcess {

    boolean setDataSource(String path);

    MediaInfo getMediaInfo();

    Bitmap getFrameAtTime(long timeUs, int width, int height, int flag, int dstFormat);

    Bitmap getFrameAtTime2(long timeUs, int width, int height, int flag);

    void release();
}
