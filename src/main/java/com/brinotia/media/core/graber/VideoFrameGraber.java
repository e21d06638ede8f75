/*
 * Wraps a native frame grabber behind a handle: init opens the media path and stores the handle,
 * setTargetTexture and getFrameAtTime pass it to native calls, and release frees it.
 */
package com.brinotia.media.core.graber;

public class VideoFrameGraber {
    /**
     * 0 means no native grabber is open.
     */
    private long mGraberHandle = 0;

    /**
     * Success is a positive native handle. The other calls report success only when the native
     * result is 0.
     */
    public boolean init(String mediaPath)
    {
        mGraberHandle = _init(mediaPath);
        return (mGraberHandle > 0);
    }

    public boolean setTargetTexture(int texture_id)
    {
        return (_setTargetTexture(mGraberHandle,texture_id)) == 0;
    }

    public boolean getFrameAtTime(int timeMs)
    {
        return (_getFrameAtTime(mGraberHandle,timeMs)) == 0;
    }

    public void release()
    {
       // Resetting to 0 makes a second release do nothing.
       if (mGraberHandle != 0) {
           _release(mGraberHandle);
           mGraberHandle = 0;
       }
    }

    private native long _init(String mediaPath);
    private native int _setTargetTexture(long mHandle, int texturId);
    private native int _getFrameAtTime(long mHandle,int timeMs);
    private native void _release(long mHandle);
}
