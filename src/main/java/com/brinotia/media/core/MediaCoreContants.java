/*
 * Shared constants: track indexes, output targets (file, pusher, GIF), scaling modes for encoding,
 * encoder type, and error codes.
 */
package com.brinotia.media.core;

public class MediaCoreContants {
    public static final int VIDEO_TRACK_INDEX = 0;
    public static final int AUDIO_TRACK_INDEX = 1;

    //输出内容到文件还是网络流
    public static final int OUTPUT_WRITE_FILE = 0;
    public static final int OUTPUT_PUSHER = 1;
    public static final int OUTPUT_GIF = 2;

    //画面编码模式，拉伸、保持宽高比留黑边、缩放填满
    public static final int ENCODE_MODE_STRETCH = 0;
    public static final int ENCODE_MODE_AR_FIT = 1;
    public static final int ENCODE_MODE_AR_FILL = 2;

    public static final int HW_ENCODER = 0;
    public static final int SW_ENCODER = 1;

    /**
     * These error codes run from -1000 to -1004, apart from the -4000 series in EncodeErrorCode.
     */
    public static final int ERROR_AUDIO_ENCODER = -1000;
    public static final int ERROR_VIDEO_ENCODER = -1001;
    public static final int ERROR_FILE_MUXER = -1002;
    public static final int ERROR_PUSHER_NET_ERROR = -1003;
    public static final int ERROR_UNKNOW = -1004;
}
