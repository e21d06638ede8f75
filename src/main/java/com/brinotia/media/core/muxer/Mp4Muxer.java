/*
 * Records H.264 video and AAC audio into an MP4 through a native muxer handle created in the
 * constructor. The expected call order is init, start, writeSimpleData for each sample, stop, then
 * release. Each sample is copied into a per-type BufferQueue, and a runnable posted to the "muxer"
 * HandlerThread polls one sample and passes it to the native writer, so native writes happen off
 * the caller's thread in posting order. init, start, writeSimpleData, stop and release synchronize
 * on the instance.
 */
package com.brinotia.media.core.muxer;

import android.os.Handler;
import android.os.HandlerThread;

import com.brinotia.media.core.base.BufferQueue;
import com.brinotia.media.core.base.MediaCoreUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class Mp4Muxer implements IMuxer{

    private static final String TAG = "Mp4Muxer";
    /**
     * Native muxer handle; it is non-zero from construction until release() sets it to 0.
     */
    private long mMp4MuxerHanlde = 0L;
    private int mASampleRate;
    private BufferQueue mAacQueue;
    private BufferQueue mH264Queue;
    private Handler mMuxHandler;
    private int mABitRate;
    private int mAChannelCnt;
    private HandlerThread mMuxThread;
    private FileOutputStream mOutputStream;
    private String mWritePath;
    private final boolean mWriteFileDebug = false;

    public Mp4Muxer()
    {
        mMp4MuxerHanlde = _create();
    }

    /**
     * Stores the path and the audio settings that start and the ADTS header use later, and passes
     * the rest to native; gopSize and aBitRate are not forwarded. The result is always true.
     */
    public boolean init(String writePath, int width, int height, int fps, int gopSize, int vBitRate, int aBitRate, int mChannelCnt, int mAudioSampleRate) {
        synchronized(this) {

            mWritePath = writePath;
            mASampleRate = mAudioSampleRate;
            mABitRate = aBitRate;
            mAChannelCnt = mChannelCnt;
            _init(mMp4MuxerHanlde, width ,height, fps, vBitRate, mChannelCnt, mAudioSampleRate);
        }
        return true;
    }


    /**
     * Fresh queues and a fresh thread are created on every start; the return value comes straight
     * from the native _start for the path set in init.
     */
    public int start() {
        synchronized(this)
        {
                mAacQueue = new BufferQueue();
                mH264Queue = new BufferQueue();
                mMuxThread = new HandlerThread("muxer");
                mMuxThread.start();
                mMuxHandler = new Handler(mMuxThread.getLooper());
                return _start(mMp4MuxerHanlde, mWritePath);
        }
    }

    /**
     * virt_byte must be non-null, and its length is passed as the size.
     */
    public boolean setVideoExtraData(byte[] virt_byte) {
        return _setVideoExtraData(mMp4MuxerHanlde,virt_byte,virt_byte.length);
    }

    public boolean writeSimpleData(int mediaType, byte[] data, long timeStamp, boolean isKeyFrame) {
        synchronized(this) {
            if (mMp4MuxerHanlde == 0L) return false;
            BufferQueue queue = null;
            // mediaType 0 goes to the video queue and 1 to the audio queue; any other value
            // returns false without queuing anything.
            if (mediaType == 0) {
                queue = mH264Queue;
            } else if (mediaType == 1) {
                queue =mAacQueue;
            } else {
                return false;
            }

            byte[] mediaData = null;
            if (data != null) {
                if (mediaType == 0) {
                    // The input is copied so the caller can reuse its buffer as soon as the call
                    // returns.
                    mediaData = new byte[data.length];
                    System.arraycopy(data, 0, mediaData, 0, data.length);
                } else {
                    // Audio gets a 7-byte ADTS header in front, built from the sample rate and
                    // channel count given to init. For example, a 200-byte AAC frame becomes 207
                    // bytes, with the payload starting at offset 7.
                    mediaData = new byte[data.length + 7];
                    MediaCoreUtils.addADTStoPacket(mediaData, mASampleRate, mAChannelCnt);
                    System.arraycopy(data, 0, mediaData, 7, data.length);
                }
                BufferQueue.MediaSample sample = new BufferQueue.MediaSample();
                sample.mData = mediaData;
                sample.mTimeStamp = timeStamp;
                sample.mIsKeyFrame = isKeyFrame;
                sample.mTrackIndex = mediaType;
                if (queue != null) {
                    queue.offer(sample);
                }
            }

            // Each call posts exactly one runnable, which polls one sample from the same queue, so
            // write order follows offer order. Before start() or after stop(), the handler and
            // queues are null, so the call returns true but nothing is written.
            if (mMuxHandler != null) {
                final BufferQueue finalQueue = queue;
                mMuxHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BufferQueue.MediaSample sample = finalQueue.poll();
                        if (sample != null) {
                            // Runs on the muxer thread and reads the handle field at the moment
                            // the write happens.
                            _writeSimpleData(mMp4MuxerHanlde,
                                    sample.mTrackIndex,
                                    sample.mData,
                                    sample.mTimeStamp,
                                    sample.mIsKeyFrame);

                        }
                    }
                });
            }
            return true;
        }
    }

    /**
     * Order: quit the thread once queued writes finish, release both queues, then let the native side finish the file. The
     * handle stays valid until release().
     */
    public void stop()
    {
        synchronized(this)
        {
            if (mMuxThread != null)
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mMuxThread.quitSafely();
                } else {
                    mMuxThread.quit();
                }
                try {
                    // Joining waits for the thread to exit. With quitSafely, every write already
                    // posted runs before the queues are released and the native side stops; with
                    // quit, pending writes are discarded.
                    mMuxThread.join();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so callers can still see it, and stop then
                    // continues with its cleanup.
                    Thread.currentThread().interrupt();
                }
            }
            mMuxThread = null;
            mMuxHandler = null;
            if(mAacQueue != null)
            {
                mAacQueue.release();
                mAacQueue = null;
            }
            if(mH264Queue != null)
            {
                mH264Queue.release();
                mH264Queue = null;
            }
            // The second argument is always 0 here.
            _stop(mMp4MuxerHanlde,0L);
        }
    }

    @Override
    public void adjustBitRate(int mediaType, int bitRate) {

    }

    /**
     * After this the handle is 0 and writeSimpleData returns false; stop() has to come first so
     * the native side finishes the file.
     */
    public void release() {
        synchronized(this) {
            _release(mMp4MuxerHanlde);
            mMp4MuxerHanlde = 0L;
        }
    }

    @Override
    public void setListener(IMuxerListener listener) {

    }

    @Override
    public int startMerge(ArrayList<String> paths, String OutPath) {
        return 0;
    }

    private native long _create();
    private native void _release(long mHandle);
    private native void _init(long mHandle, int width, int height, int fps, int vBitRate, int mChannelCnt, int mAudioSampleRate);
    private native boolean _setVideoExtraData(long mHandle,byte[] data, long size);
    private native int _start(long mHandle,String writePath);
    private native boolean _writeSimpleData(long mHandle, int mediaType, byte[] data, long timeStamp, boolean isKeyFrame);
    private native void _stop(long mHandle, long nextPkgIdx);
}
