/*
 * Reads a media file through a native demuxer handle and can mix in a music track. A caller
 * creates it and may add music with its range and volumes. It then calls startRead to open a file
 * and get its MediaInfo, and pulls data into a ReadResult with read, readVideo or readAudio. It
 * finishes with stopRead and release.
 */
package com.brinotia.media.core.demuxer;

import com.brinotia.media.core.base.MediaInfo;

import java.io.File;

/**
 * 对ffmpeg读底层解码器的封装
 */
public class FFmpegRead {
    private long mHandle;

    public FFmpegRead() {
        mHandle = create();
    }

    public int addMusicTrack(String music, long milliseconds) {
        if (mHandle <= 0) return -1;

        return addMusicTrack(mHandle, music, milliseconds);
    }

    public void setMusicRange(long starAt, long endAt) {
        if (mHandle <= 0) return;

        setMusicRange(mHandle, starAt, endAt);
    }

    public void setMusicVolume(float volume) {
        if (mHandle <= 0) return;

        setMusicVolume(mHandle, volume);
    }

    public void setVideoVolume(float volume) {
        if (mHandle <= 0) return;

        setVideoVolume(mHandle, volume);
    }

    public void seek(long milliseconds) {
        // A seek to 0 or to a negative time does nothing here.
        if (milliseconds > 0 && mHandle != 0) {
            seek(mHandle, milliseconds);
        }
    }

    public MediaInfo startRead(String path, int sampleRate, int channel) {
        // A missing file returns null before the native side is touched. Null also comes back when
        // there is no handle.
        if (!new File(path).exists()) return null;

        if (mHandle == 0) return null;

        return startRead(mHandle, path, sampleRate, channel);
    }

    /**
     * -1 means there is no handle. Otherwise the native status is returned and the data lands in
     * result.
     */
    public int read(ReadResult result) {
        if (mHandle <= 0) return -1;

        return read(mHandle, result);
    }

    /**
     * 读取视频数据
     */
    public int readVideo(ReadResult result) {
        if (mHandle <= 0) return -1;

        return readVideo(mHandle, result);
    }

    public int readAudio(ReadResult result) {
        if (mHandle <= 0) return -1;

        return readAudio(mHandle, result);
    }

    public void stopRead() {
        if (mHandle == 0) return;

        stopRead(mHandle);
    }

    public void release() {
        if (mHandle == 0) return;

        // stopRead leaves the handle set. Only release frees it and zeroes it, after which every
        // method returns early.
        release(mHandle);
        mHandle = 0;
    }

    private native long create();

    private native int addMusicTrack(long handle, String music, long milliseconds);

    private native void setMusicRange(long handle, long starAt, long endAt);

    private native void setMusicVolume(long handle, float volume);

    private native void setVideoVolume(long handle, float volume);

    private native void seek(long handle, long milliseconds);

    private native MediaInfo startRead(long handle, String path, int sampleRate, int channel);

    private native int read(long handle, ReadResult result);

    private native int readVideo(long handle, ReadResult result);

    private native int readAudio(long handle, ReadResult result);

    private native void stopRead(long handle);

    private native void release(long handle);
}
