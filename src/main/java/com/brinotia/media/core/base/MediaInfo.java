/*
 * Carries the properties FFmpegRead.startRead reports for a file: video size, frame rate,
 * rotation, duration, codec headers and audio format.
 */
package com.brinotia.media.core.base;

public class MediaInfo {
    public int width;
    public int height;
    public double frameRate;
    public double rotate;
    public long duration;
    public byte[] sps;           // 只有视频有sps pps
    public byte[] pps;           // 只有视频有sps pps
    public int spsSize;
    public int ppsSize;
    public int sampleRate;
    public int channels;
}
