/*
 * Wraps a native frame grabber handle. setDataSource opens a path and stores the handle, the two
 * getFrameAtTime variants ask the native side for a Bitmap at a timestamp, and release frees the
 * handle. Both getters return null until a source is open.
 */
package com.brinotia.media.core.graber;

import android.graphics.Bitmap;

public class MediaGraber {
    /**
     * Native grabber handle; 0 means no source is open.
     */
    private long mGraberHandle = 0L;
    public boolean setDataSource(String path)
    {
        // Opening a new source first frees any existing handle, so one instance holds at most one
        // native grabber.
        if (mGraberHandle != 0L){
            _release(mGraberHandle);
            mGraberHandle = 0L;
        }
        mGraberHandle = _setDataSource(path);
        // Only a positive handle counts as success; zero or negative means the open failed.
        return mGraberHandle > 0L;
    }
    private native long _setDataSource(String path);


    public Bitmap getFrameAtTime(long timeUs, int option, int width, int height, int timeoutUs)
    {
        if (mGraberHandle == 0L)return null;
        return _getFrameAtTime(mGraberHandle,timeUs,option,width,height,timeoutUs);
    }
    private native Bitmap _getFrameAtTime(long mHandler, long timeUs, int option, int width, int height, int timeoutUs);

    public Bitmap getFrameAtTime2(long timeUs, int width, int height, int outputFormat)
    {
        if (mGraberHandle == 0L)return null;
        return _getFrameAtTime2(mGraberHandle,timeUs,width,height,outputFormat);
    }
    private native Bitmap _getFrameAtTime2(long mHandler, long timeUs, int width, int height, int outputFormat);

    /**
     * Safe to call repeatedly: the native release runs only for a positive handle, and the field
     * is reset to 0 in every case.
     */
    public void release()
    {
        if (mGraberHandle > 0L)
            _release(mGraberHandle);
        mGraberHandle = 0L;
    }
    private native void _release(long mHandle);
}
