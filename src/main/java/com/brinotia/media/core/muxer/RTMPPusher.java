/*
 * Pushes encoded audio and video frames to an RTMP URL through native methods. The open, start,
 * frame writes and stop all run on one dedicated handler thread. init queues the open request and
 * builds a two-byte audio header. start queues the native start and begins a once-a-second status
 * poll on a second thread. writeSimpleData queues a one-time header frame per track and then each
 * frame, and stop queues the native stop and winds down both threads. Because one Looper handles
 * the queue in order, the native side sees requests in the order the public methods queued them.
 */
package com.brinotia.media.core.muxer;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brinotia.media.core.base.MediaCoreUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RTMPPusher implements IMuxer {

    public static final String TAG = "RTMPPusher";
    /**
     * Request codes for _rtmp_io_ctrl: 0 asks for the bitrate-adjust verdict and 2 for upload
     * statistics, both read back from the RTMPStaticData passed in.
     */
    public static final int RTMP_IO_CTRL_CHANGE_BITRATE = 0;
    public static final int RTMP_IO_CTRL_GET_STATISTICS = 2;

    /**
     * Values of RTMPStaticData.mAdjustMethod; only DOWN and UP are forwarded to the listener,
     * while INVALID and HOLD are dropped.
     */
    public static final int RTMP_STATUS_BITRATE_CHANGE_INVALID = 0;
    public static final int RTMP_STATUS_BITRATE_CHANGE_DOWN = 1;
    public static final int RTMP_STATUS_BITRATE_CHANGE_UP = 2;
    public static final int RTMP_STATUS_BITRATE_CHANGE_HOLD = 3;

    /**
     * Message codes for RtmpHandler; their order in the queue is the order the native side sees
     * them.
     */
    private static final int RTMP_WRITE = 2003;
    private static final int RTMP_HEAD = 2002;
    private static final int RTMP_START = 2001;
    private static final int RTMP_INIT = 2000;
    private static final int RTMP_STOP = 2004;

    /**
     * Runs on the rtmp thread and holds the pusher weakly, so queued messages do not keep it
     * alive; once the pusher is collected, every message is ignored.
     */
    static class RtmpHandler extends Handler {


        private WeakReference<RTMPPusher> mPusher;

        RtmpHandler(RTMPPusher pusher, Looper looper) {
            super(looper);
            mPusher = new WeakReference<>(pusher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RTMPPusher pusher = mPusher.get();
            if (null == pusher) {
                return;
            }
            switch (msg.what) {
                case RTMP_INIT:
                    RtmpInfo rtmpInfo = (RtmpInfo) msg.obj;
                    // Bitrates are multiplied by 1000 before the native open, so 800 becomes
                    // 800000; a handle of 0 or less makes START, HEAD and WRITE return without
                    // acting.
                    pusher.mInnoRtmpHandle = pusher._openUrl(rtmpInfo.path, rtmpInfo.width, rtmpInfo.height,
                            rtmpInfo.videoBitRate * 1000, rtmpInfo.frameRate,
                            rtmpInfo.audioBitRate * 1000, rtmpInfo.sampleRate,
                            rtmpInfo.channelCount, pusher.NET_RECONNECT_COUNT,
                            pusher.NET_RECONNECT_INTERVAL, pusher.NET_BUFFER_CACHE_SIZE
                    );
                    break;
                case RTMP_START:
                    if (pusher.mInnoRtmpHandle <= 0) return;
                    pusher._start(pusher.mInnoRtmpHandle);
                    break;
                case RTMP_HEAD:
                    if (pusher.mInnoRtmpHandle <= 0) return;
                    // arg1: 1 = audio track, 0 = video track
                    if (msg.arg1 == 1) {
                        pusher.sendAudioHead();
                    } else if (msg.arg1 == 0) {
                        pusher.sendVideoHead();
                    }
                    break;
                case RTMP_WRITE:
                    if (pusher.mInnoRtmpHandle <= 0) return;
                    // Sends the frame, then asks the native side for a bitrate verdict after every
                    // frame; only DOWN or UP reach the listener, with mAdjustBt as the third
                    // argument.
                    pusher._send_frame(pusher.mInnoRtmpHandle, (RTMPFrameData) msg.obj);
                    RTMPStaticData staticData1 = new RTMPStaticData();
                    pusher._rtmp_io_ctrl(pusher.mInnoRtmpHandle, RTMP_IO_CTRL_CHANGE_BITRATE, staticData1);

                    if (staticData1.mAdjustMethod == RTMP_STATUS_BITRATE_CHANGE_DOWN
                            || staticData1.mAdjustMethod == RTMP_STATUS_BITRATE_CHANGE_UP) {
                        // Read once into a local so that a concurrent stop() nulling mListener
                        // cannot land between the check and the call.
                        IMuxerListener listener = pusher.mListener;
                        if (listener != null) {
                            listener.onStatusPusher(RTMP_STATUS_BITRATE_ADJUST, staticData1.mAdjustMethod, staticData1.mAdjustBt);
                        }

                    }
                    break;
                case RTMP_STOP:
                    // Runs even when the handle is 0, unlike the other cases; the handle is then
                    // cleared so the status poll and later messages treat it as closed.
                    pusher._stop(pusher.mInnoRtmpHandle);
                    pusher.mInnoRtmpHandle = 0;
                    System.out.println("RTMP_STOP");
                    break;
            }
        }
    }

    /**
     * Snapshot of init's arguments, sent to the rtmp thread in the INIT message and kept in
     * mPushInfo for the frame-rate lookup in writeSimpleData; rotate is stored but not passed to
     * the native open.
     */
    class RtmpInfo {
        String path;
        int width;
        int height;
        int frameRate;
        int videoBitRate;
        int rotate;
        int audioBitRate;
        int channelCount;
        int sampleRate;

        private RtmpInfo() {
        }
    }

    /**
     * Reconnect limit, reconnect interval and buffer size, handed unchanged to the native open.
     */
    private final int NET_RECONNECT_COUNT = 100000;
    private final int NET_RECONNECT_INTERVAL = 3;
    private final int NET_BUFFER_CACHE_SIZE = 1000;
    /**
     * Native handle: 0 before the open completes and after STOP, written on the rtmp thread and
     * read from caller and status threads.
     */
    private long mInnoRtmpHandle = 0;

    private volatile boolean isInit = false;
    /**
     * Set the first time a frame arrives for each track, so that track's header frame is queued
     * only once.
     */
    private boolean mHasVideoHeadSend = false;
    private boolean mHasAudioHeadSend = false;

    private IMuxerListener mListener;
    private byte[] mPPS;
    private byte[] mSPS;
    private byte[] mAudioHeader;
    private HandlerThread mRtmpThread;
    private RtmpHandler mRtmpHandler;
    RtmpInfo mPushInfo = null;
    private int mAdjustBitRate = -1;

    public RTMPPusher() {
        // The rtmp thread exists from construction on; stop() ends it, and nothing here creates a
        // new one afterwards.
        mRtmpThread = new HandlerThread("rtmp thread");
        mRtmpThread.start();
        mRtmpHandler = new RtmpHandler(this, mRtmpThread.getLooper());
    }

    private static final int MSG_TIME = 100;

    private HandlerThread mThread;
    private TimeHandler mTimeHandler;

    /**
     * Runs on the status thread; each MSG_TIME calls refreshPusherStatus, which queues the next
     * MSG_TIME.
     */
    static class TimeHandler extends Handler {
        private WeakReference<RTMPPusher> mPusher;

        TimeHandler(RTMPPusher pusher, Looper looper) {
            super(looper);
            mPusher = new WeakReference<>(pusher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIME:
                    if (mPusher != null) {
                        RTMPPusher pusher = mPusher.get();
                        if (null != pusher) {
                            pusher.refreshPusherStatus();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Status ids passed as the first argument of onStatusPusher.
     */
    private static final int RTMP_STATUS_NET_SPEED = 1100;
    private static final int RTMP_STATUS_CACHE_SIZE = 1101;//当前rtmp中缓存的数据大小
    private static final int RTMP_STATUS_DROP_BYTES = 1102;//实时丢包大小
    private static final int RTMP_STATUS_DROP_VIDEO_PACKETS = 1103;//实时丢视频帧数
    private static final int RTMP_STATUS_DROP_AUDIO_PACKETS = 1104;
    private static final int RTMP_STATUS_VIDEO_FPS = 1105;
    private static final int RTMP_STATUS_AUDIO_FPS = 1106;
    public static final int RTMP_STATUS_BITRATE_ADJUST = 1107;

    /**
     * Reschedules itself one second ahead before reading, so polling continues while no handle or
     * listener exists yet; stop() ends the loop by removing the message and quitting the thread.
     */
    private void refreshPusherStatus() {
        synchronized (this) {
            if (null != mTimeHandler) {
                mTimeHandler.removeMessages(MSG_TIME);
                mTimeHandler.sendEmptyMessageDelayed(MSG_TIME, 1 * 1000);
            }
            if (mInnoRtmpHandle > 0 && mListener != null) {
                RTMPStaticData rtmpStaticData = new RTMPStaticData();
                // Net speed is the sum of the video and audio upload bitrates; drop counters are
                // summed as longs and then narrowed to int, and fps floats are truncated, so 24.8
                // reports 24.
                _rtmp_io_ctrl(mInnoRtmpHandle, RTMP_IO_CTRL_GET_STATISTICS,rtmpStaticData);
                mListener.onStatusPusher(RTMP_STATUS_NET_SPEED, rtmpStaticData.mVideoUploadBitRate + rtmpStaticData.mAudioUploadBitRate, 0);
                mListener.onStatusPusher(RTMP_STATUS_DROP_BYTES, (int) (rtmpStaticData.mDropVideoBytes + rtmpStaticData.mDropAudioBytes), 0);
                mListener.onStatusPusher(RTMP_STATUS_DROP_VIDEO_PACKETS, (int) (rtmpStaticData.mTotalDropVideoPackets), 0);
                mListener.onStatusPusher(RTMP_STATUS_DROP_AUDIO_PACKETS, (int) (rtmpStaticData.mTotalDropAudioPackets), 0);
                mListener.onStatusPusher(RTMP_STATUS_VIDEO_FPS, (int) (rtmpStaticData.mVideoUploadFps), 0);
                mListener.onStatusPusher(RTMP_STATUS_AUDIO_FPS, (int) (rtmpStaticData.mAudioUploadFps), 0);
            }
        }
    }

    /**
     * Forwards a status triple unchanged to the listener, using a local copy for the same reason
     * as the WRITE case.
     */
    private void nativeCallBack(int id, int result, int param) {
        IMuxerListener listener = mListener;
        if (listener != null) {
            listener.onStatusPusher(id, result, param);
        }
    }

    @Override
    public boolean init(String url, int width, int height, int frameRate,
                        int videoBitRate, int rotate, int audioBitRate, int channelCount, int sampleRate) {
        synchronized (this) {
            // A second init returns false and keeps the first settings.
            if (isInit) return false;
            RtmpInfo rtmpInfo = new RtmpInfo();
            rtmpInfo.path = url;
            rtmpInfo.width = width;
            rtmpInfo.height = height;
            rtmpInfo.frameRate = frameRate;
            rtmpInfo.videoBitRate = videoBitRate;
            rtmpInfo.rotate = rotate;
            rtmpInfo.audioBitRate = audioBitRate;
            rtmpInfo.channelCount = channelCount;
            rtmpInfo.sampleRate = sampleRate;
            mPushInfo = rtmpInfo;
            isInit = true;
            Message msg = Message.obtain();
            msg.what = RTMP_INIT;
            msg.obj = rtmpInfo;
            mRtmpHandler.sendMessage(msg);

            // Byte 0 is 0x10 plus the top three bits of the frequency index; byte 1 holds the
            // index's low bit in bit 7 and the low four bits of the channel count in bits 3 to 6.
            // For index 4 and 2 channels: byte 0 = 0x10 | 2 = 0x12 and byte 1 = 0 | (2 << 3) =
            // 0x10.
            int indexs = MediaCoreUtils.getAudioFrequencyIndex(sampleRate);
            mAudioHeader = new byte[2];
            mAudioHeader[0] = (byte) (0x10 | ((indexs >> 1) & 0x7));
            mAudioHeader[1] = (byte) (((indexs & 0x1) << 7) | ((channelCount & 0xF) << 3));
        }
        return true;
    }

    @Override
    public void adjustBitRate(int bitRate, int mode) {
    }

    @Override
    public void setListener(IMuxerListener listener) {
        synchronized (this) {
            mListener = listener;
        }
    }

    /**
     * Runs on the rtmp thread and reads mSPS and mPPS at that moment, so setVideoExtraData must
     * have run by then; the frame carries a 10-byte zero payload, the key flag and timestamp 0.
     */
    private void sendVideoHead() {
        RTMPFrameData frameData = new RTMPFrameData();
        frameData.mFrameType = 1;
        frameData.mSPS = mSPS;
        frameData.mPPS = mPPS;
        frameData.mISKeyFrame = 1;
        frameData.mFrameData = new byte[10];
        frameData.mTimeStamp = 0;
        _send_frame(mInnoRtmpHandle, frameData);
    }

    /**
     * Same shape as the video header, but with frame type 0 and the header built in init.
     */
    private void sendAudioHead() {
        RTMPFrameData frameData = new RTMPFrameData();
        frameData.mFrameType = 0;
        frameData.mAudioHeader = mAudioHeader;
        frameData.mISKeyFrame = 1;
        frameData.mFrameData = new byte[10];
        frameData.mTimeStamp = 0;
        _send_frame(mInnoRtmpHandle, frameData);
    }

    @Override
    public int start() {
        synchronized (this) {
            // Queued behind INIT, so the native start runs only after the open, and it does
            // nothing if the open failed.
            Message msg = Message.obtain();
            msg.what = RTMP_START;
            mRtmpHandler.sendMessage(msg);
            // Calling start again tears down the previous status thread and begins a fresh poll
            // one second out.
            if(mTimeHandler != null){
                mTimeHandler.removeMessages(MSG_TIME);
            }
            if(mThread != null){
                mThread.getLooper().quit();
            }
            mThread = new HandlerThread("pusher net status refresh");
            mThread.start();
            mTimeHandler = new TimeHandler(this, mThread.getLooper());
            mTimeHandler.sendEmptyMessageDelayed(MSG_TIME, 1 * 1000);
        }
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public int startMerge(ArrayList<String> inputFiles, String outputFile) {
        return 0;
    }

    @Override
    public void stop() {
        synchronized (this) {
            // STOP is queued before the thread is told to quit; quitSafely lets messages already
            // queued, including STOP, run before the looper ends, and join waits for that.
            mRtmpHandler.sendEmptyMessage(RTMP_STOP);
            if (mRtmpThread != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mRtmpThread.quitSafely();
                } else {
                    mRtmpThread.quit();
                }
                try {
                    mRtmpThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mRtmpThread = null;
            }
            // Clearing the listener stops further status reports, including bitrate events from
            // frames still in the queue.
            mListener = null;
            if (mTimeHandler != null) {
                mTimeHandler.removeMessages(MSG_TIME);
            }
            mTimeHandler = null;
            if (mThread != null) {
                mThread.quit();
            }
            mThread = null;
        }
    }

    @Override
    public boolean setVideoExtraData(byte[] data) {
        synchronized (this) {
            return convertExtraData(data);
        }
    }

    @Override
    public boolean writeSimpleData(int trackIndex, byte[] data, long timestampUs, boolean isKeyFrame) {
        synchronized (this) {
            // Filled here under the lock and handed to the rtmp thread; the data array is passed
            // by reference, not copied.
            RTMPFrameData frameData = new RTMPFrameData();
            // trackIndex: 1 = audio track, 0 = video track
            if (trackIndex == 1) {
                // The header message is queued ahead of this frame's WRITE, so the native side
                // receives the header first.
                if (!mHasAudioHeadSend) {
                    Message msg = Message.obtain();
                    msg.what = RTMP_HEAD;
                    msg.arg1 = trackIndex;
                    mRtmpHandler.sendMessage(msg);
                    mHasAudioHeadSend = true;
                }
                frameData.mAudioHeader = mAudioHeader;
                frameData.mFrameType = 0;
            } else if (trackIndex == 0) {
                if (!mHasVideoHeadSend) {
                    Message msg = Message.obtain();
                    msg.what = RTMP_HEAD;
                    msg.arg1 = trackIndex;
                    mRtmpHandler.sendMessage(msg);
                    mHasVideoHeadSend = true;
                }
                frameData.mFrameType = 1;
                frameData.mSPS = mSPS;
                frameData.mPPS = mPPS;
                // Integer milliseconds per frame, so 25 fps gives 40 and 30 gives 33; this needs
                // init to have run with a nonzero frame rate.
                frameData.mDuration = 1000 / mPushInfo.frameRate;
            } else {
                // Track indices other than 0 and 1 are rejected without queuing anything.
                return false;
            }
            frameData.mISKeyFrame = (isKeyFrame) ? 1 : 0;
            frameData.mFrameData = data;
            frameData.mTimeStamp = timestampUs;
            Message msg = Message.obtain();
            msg.what = RTMP_WRITE;
            msg.obj = frameData;
            mRtmpHandler.sendMessage(msg);
        }
        return true;
    }

    /**
     * Splits extra data at 00 00 00 01 start codes into the SPS (NAL type 7) and the PPS (NAL type
     * 8), copying each unit with its NAL header byte but without its start code. For 00 00 00 01
     * 67 aa bb 00 00 00 01 68 cc, the SPS starts at 4 and the PPS at 11, giving an SPS length of
     * 11 - 4 - 4 = 3 and a PPS length of 13 - 11 = 2.
     */
    private boolean convertExtraData(byte[] extraData) {
        int spsStartIndex = -1;
        int spsEndIndex = -1;
        // Stops five short of the end so that i + 4 stays in range; only four-byte start codes
        // match, and if a type appears twice, the last one wins.
        for (int i = 0; i < extraData.length - 5; i++) {
            if (extraData[i] == 0 && extraData[i + 1] == 0 && extraData[i + 2] == 0 && extraData[i + 3] == 1) {
                if ((extraData[i + 4] & 0x1F) == 7) {
                    spsStartIndex = i + 4;
                } else if ((extraData[i + 4] & 0x1F) == 8) {
                    spsEndIndex = i + 4;
                }
            }
        }
        // If either unit is missing, this returns false and leaves the previous SPS and PPS in
        // place.
        if (spsStartIndex == -1 || spsEndIndex == -1) {
            return false;
        }
        int spsLength;
        int ppsLength;
        // Whichever unit comes first ends at the other's start code, and the later one runs to the
        // end of the array.
        if (spsEndIndex > spsStartIndex) {
            spsLength = spsEndIndex - 4 - spsStartIndex;
            ppsLength = extraData.length - spsEndIndex;
        } else {
            spsLength = extraData.length - spsStartIndex;
            ppsLength = spsStartIndex - 4 - spsEndIndex;
        }
        mPPS = new byte[ppsLength];
        mSPS = new byte[spsLength];
        System.arraycopy(extraData, spsEndIndex, mPPS, 0, ppsLength);
        System.arraycopy(extraData, spsStartIndex, mSPS, 0, spsLength);
        return true;
    }

    /**
     * 返回推流统计信息
     */
    public RTMPStaticData getPusherStaticData() {
        // Queries native statistics on the caller's thread with the current handle, rather than on
        // the rtmp thread.
        RTMPStaticData staticData = new RTMPStaticData();
        _rtmp_io_ctrl(mInnoRtmpHandle, RTMP_IO_CTRL_GET_STATISTICS, staticData);
        return staticData;
    }

    /**
     * Native entry points; every one after _openUrl takes the handle it returned.
     */
    private native long _openUrl(String url, int width, int height, int videoBitRate,
                                 int fps, int audioBitRate, int sampleRate, int channelCount,
                                 int reconnectMaxTime, int reconnectInterval, int netBufferCacheSize);

    private native void _start(long handle);

    private native void _stop(long handle);

    private native int _rtmp_io_ctrl(long handle, int request, RTMPStaticData arg);

    private native void _send_frame(long handle, RTMPFrameData frame);
}
