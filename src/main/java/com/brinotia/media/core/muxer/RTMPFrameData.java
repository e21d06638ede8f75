/*
 * Plain mutable holder for one RTMP frame: a type code from the constants below, optional
 * parameter-set and audio header bytes, the payload, a key-frame flag, a duration and a timestamp.
 */
package com.brinotia.media.core.muxer;

public class RTMPFrameData {
    public static final int AUDIO_FRAME = 0x00;
    public static final int VIDEO_FRAME = 0x01;
    public static final int VIDOE_FRAME_H265 = 0x02;

    public int mFrameType;
    public byte[] mVPS = null;
    public byte[] mSPS = null;
    public byte[] mPPS = null;
    public byte[] mAudioHeader = null;
    public byte[] mFrameData = null;
    public int mISKeyFrame;
    public int mDuration;
    public long mTimeStamp;
}
