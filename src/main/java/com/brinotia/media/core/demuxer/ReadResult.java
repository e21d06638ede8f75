/*
 * Holds one chunk from a read or decode call: track, bytes, size, pts, status and NAL type. The
 * fields have no setters, so only the native calls in FFmpegRead and MusicDecoder fill them.
 */
package com.brinotia.media.core.demuxer;

public class ReadResult {
    /**
     * Values for track: 0 for video data, 1 for audio.
     */
    public final static int VIDEO_TRACK = 0;
    public final static int AUDIO_TRACk = 1;

    /**
     * 读取成功的数据类型，声音，视频
     */
    private int track;
    /**
     * 要送去编码/解码的数据
     */
    private byte[] buffer;
    /**
     * 读取到的数据大小
     */
    private int size;
    /**
     * 要送去编码/解码的数据pts
     */
    private long pts;
    /**
     * 读取到数据后的状态
     */
    private int result;
    /**
     * nal类型
     */
    private int naluType;

    public int getTrack() {
        return track;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getSize() {
        return size;
    }

    public long getPts() {
        return pts;
    }

    public int getResult() {
        return result;
    }

    public int getNaluType() {
        return naluType;
    }
}
