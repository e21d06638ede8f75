/*
 * Opens a media file through a media-core process object, caches its MediaInfo, and answers size,
 * duration and rotation queries from that cache, returning 0 before any successful open. The frame
 * grabs multiply the time argument by 1000, the inverse of getDuration's division, and return
 * bitmaps turned upright using the cached rotation.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.android.innoshortvideo.core.InnoAVInterface.IMediaBaseProcessSession;
import com.brinotia.media.core.IMediaCoreBaseProcess;
import com.brinotia.media.core.MediaCoreBaseProcess;
import com.brinotia.media.core.base.MediaInfo;

public class MediaProcessSession implements IMediaBaseProcessSession {
    private IMediaCoreBaseProcess mediaProcess;
    private MediaInfo mediaInfo;

    public MediaProcessSession() {
        this.mediaProcess = new MediaCoreBaseProcess();
    }

    @Override
    public boolean setDataSource(String path) {
        if (this.mediaProcess.setDataSource(path)) {
            mediaInfo = this.mediaProcess.getMediaInfo();
            return true;
        }
        return false;
    }

    @Override
    public int getVideoWidth() {
        if(mediaInfo != null) {
            return mediaInfo.width;
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if(mediaInfo != null) {
            return mediaInfo.height;
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if(mediaInfo != null) {
            // Divided by 1000; for example, 5000000 becomes 5000.
            return mediaInfo.duration / 1000;
        }
        return 0;
    }

    @Override
    public int getRotation() {
        if(mediaInfo != null) {
            return (int)mediaInfo.rotate;
        }
        return 0;
    }

    @Override
    public Bitmap getFrameAtTime(long time, int width, int height, int option1, int option2) {
        Bitmap bitmap = null;
        if (this.mediaProcess != null) {
            bitmap = this.mediaProcess.getFrameAtTime(time * 1000, width, height, option1, option2);
            if(bitmap != null && mediaInfo != null) {
                int rotate = (int) mediaInfo.rotate;
                // A nonzero rotation builds a rotated copy and recycles the original. For example,
                // rotate 90 on a 1280x720 frame returns 720x1280, and a time of 1500 is passed on
                // as 1500000.
                if (rotate != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = tempBitmap;
                }
            }
        }

        return bitmap;
    }

    @Override
    public Bitmap getFrameAtTime2(long time, int width, int height, int option) {
        Bitmap bitmap = null;
        if (this.mediaProcess != null) {
            bitmap = this.mediaProcess.getFrameAtTime2(time * 1000, width, height, option);
            if(bitmap != null && mediaInfo != null) {
                int rotate = (int) mediaInfo.rotate;
                // Uses the same time scaling and rotation as getFrameAtTime, but takes a single
                // option argument.
                if (rotate != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = tempBitmap;
                }
            }
        }

        return bitmap;
    }

    @Override
    public void release() {
        // After release, both frame methods return null.
        if(this.mediaProcess != null) {
            this.mediaProcess.release();
            this.mediaProcess = null;
        }
    }

}
