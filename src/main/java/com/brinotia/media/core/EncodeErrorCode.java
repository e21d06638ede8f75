/*
 * Groups integer error codes for audio and video encoding, from -4000 to -4010, one per invalid
 * setting, null audio buffer or failed encoder start.
 */
package com.brinotia.media.core;

/**
 * 编码错误码
 */
public interface EncodeErrorCode {
    int AUDIO_CHANNEL_ERROR = -4000;
    int AUDIO_BITRATE_ERROR = -4001;
    int AUDIO_SAMPLE_RATE_ERROR = -4002;
    int AUDIO_BUFFER_NULL = -4003;
    int AUDIO_ENCODE_START = -4004;
    int VIDEO_ENCODE_START = -4005;
    int VIDEO_WIDTH_ERROR = -4006;
    int VIDEO_HEIGHT_ERROR = -4007;
    int VIDEO_BITRATE_ERROR = -4008;
    int VIDEO_FRAME_RATE_ERROR = -4009;
    int VIDEO_GOP_ERROR = -4010;
}
