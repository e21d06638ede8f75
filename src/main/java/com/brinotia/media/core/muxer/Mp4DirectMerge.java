/*
 * Joins a list of MP4 files into one output on a dedicated HandlerThread. startMerge posts the job
 * and returns at once. A single input is just copied; otherwise each file is opened, its samples
 * are written through one native handle, and the file is closed. The outcome goes to the
 * listener's onStatusMerge on the merge thread. Only setListener, startMerge and stop do work; the
 * other IMuxer methods return fixed values.
 */
package com.brinotia.media.core.muxer;

import android.os.Handler;
import android.os.HandlerThread;

import com.brinotia.media.core.base.MediaCoreUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Mp4DirectMerge implements IMuxer{
    private static final String TAG = "Mp4DirectMerge";
    public static final int MP4_MERGE_STATUS_ERROR = -1;
    public static final int MP4_MERGE_STATUS_SUCCEED = 0;
    private static final int MP4_MERGE_END_FILE = -7;
    /**
     * Held weakly, so the merge job reports nothing if the listener has already been collected.
     */
    private WeakReference<IMuxerListener> mWeakListener;
    private HandlerThread mMergeThread;
    private Handler mMergeHandle;

    @Override
    public boolean init(String writePath, int width, int height, int fps, int gopSize, int vBitRate, int aBitRate, int mChannelCnt, int mAudioSampleRate) {
        return false;
    }

    @Override
    public int start() {
        return 0;
    }

    @Override
    public boolean setVideoExtraData(byte[] virt_byte) {
        return false;
    }

    @Override
    public boolean writeSimpleData(int mediaType, byte[] data, long timeStamp, boolean isKeyFrame) {
        return false;
    }

    @Override
    public void adjustBitRate(int mediaType, int bitRate) {

    }

    @Override
    public void release() {

    }

    public void Mp4DirectMerge()
    {}

    @Override
    public void setListener(IMuxerListener listener) {
        // The listener is read only once, when the posted job starts, so it must be set before
        // that point to receive the result.
        mWeakListener = new WeakReference<>(listener);
    }

    @Override
    public int startMerge(final ArrayList<String> paths, final String outPath) {
        synchronized (this)
        {
            // Null or empty input is rejected synchronously with MP4_MERGE_STATUS_ERROR, and no
            // thread is created.
            if (paths == null || paths.size() == 0)
                return MP4_MERGE_STATUS_ERROR;

            // A new thread is started on every call; the fields always point at the most recent
            // one.
            mMergeThread = new HandlerThread("merge");
            mMergeThread.start();
            mMergeHandle = new Handler(mMergeThread.getLooper());
            mMergeHandle.post(new Runnable() {
                @Override
                public void run() {
                    // Read once at job start; if it is null, the outcome is not reported.
                    IMuxerListener mListener = mWeakListener != null ? mWeakListener.get() : null;
                    if (paths.size() == 1)
                    {
                        // One input needs no native work: the file is copied and the copy result
                        // is mapped to SUCCEED or ERROR.
                        boolean ret =  MediaCoreUtils.copyFile(paths.get(0),outPath);
                        if ( mListener != null)
                            mListener.onStatusMerge(ret == true ? MP4_MERGE_STATUS_SUCCEED:MP4_MERGE_STATUS_ERROR,outPath);
                        return;
                    }

                    long nativeHandle = _create();

                    for (String f_name: paths)
                    {
                        // For each input, the file is opened and writing to outPath is started. A
                        // non-zero status from either call releases the native handle, reports
                        // ERROR, and abandons the remaining files.
                        int status = _openMp4Track(nativeHandle,f_name);
                        if (status != 0) {
                            _release(nativeHandle);
                            if ( mListener != null)
                                mListener.onStatusMerge(MP4_MERGE_STATUS_ERROR,outPath);
                            return;
                        }
                        status = _startWriteMp4(nativeHandle,outPath);
                        if (status != 0){
                            _release(nativeHandle);
                            if ( mListener != null)
                                mListener.onStatusMerge(MP4_MERGE_STATUS_ERROR,outPath);
                            return;
                        }
                        // Samples are pumped until the native writer returns a negative code:
                        // MP4_MERGE_END_FILE (-7) ends the input, any other ends the job with an
                        // error.
                        long writeStatus = 0;
                        while (writeStatus >= 0)
                        {
                            writeStatus = _writeMp4Track(nativeHandle);
                        }
                        // Example: if the loop ends with -7, this file is closed and the next one
                        // is processed; if it ends with any other negative value, say -3, the
                        // whole merge stops with ERROR.
                        if (writeStatus != MP4_MERGE_END_FILE) {
                            _release(nativeHandle);
                            if ( mListener != null)
                                mListener.onStatusMerge(MP4_MERGE_STATUS_ERROR,outPath);
                            return;
                        }
                        _closeMp4Track(nativeHandle);
                    }
                    // Writing is stopped and the handle released only once, after every input has
                    // been appended.
                    _stopWriteMp4(nativeHandle);
                    _release(nativeHandle);
                    if ( mListener != null)
                        mListener.onStatusMerge(MP4_MERGE_STATUS_SUCCEED,outPath);
                }
            });
            // Copied to a local so the quit runnable targets this call's thread, even if stop() or
            // a later startMerge replaces the field. Because it is posted after the job on the
            // same looper, it runs only after the merge finishes, and then ends the thread.
            final HandlerThread mergeThread = mMergeThread;
            mMergeHandle.post(new Runnable() {
                @Override
                public void run() {
                    mergeThread.quit();
                }
            });
            // 0 means only that the job was queued, not that the merge succeeded; the real result
            // arrives through onStatusMerge.
            return 0;
        }
    }

    private native long _create();
    private native int _openMp4Track(long nativeHandle, String filePath);
    private native int _closeMp4Track(long nativeHandle);
    private native int _startWriteMp4(long nativeHandle,String fileName);
    private native int _stopWriteMp4(long nativeHandle);
    private native void _release(long nativeHandle);
    private native long _writeMp4Track(long nativeHandle);

    /**
     * Ends the merge thread's looper and clears the fields; a job that is already running is not
     * interrupted by this.
     */
    @Override
    public void stop() {
        synchronized(this)
        {
            if (mMergeThread != null)
            {
                mMergeThread.quit();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mMergeThread.quitSafely();
                } else {
                    mMergeThread.quit();
                }
            }
            mMergeThread = null;
            mMergeHandle = null;
        }
    }
}
