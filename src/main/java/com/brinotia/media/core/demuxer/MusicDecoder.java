/*
 * Decodes a music file through a native handle. addMusic sets the file, output sample rate,
 * channel count, and start and end times. After that, setMusicVolume, setTimeRange and seek adjust
 * playback, and decode fills a ReadResult on each call until release.
 */
package com.brinotia.media.core.demuxer;

public class MusicDecoder {
    private long mHandle;

    public MusicDecoder() {
        mHandle = create();
    }

    public int addMusic(String music, int sampleRate, int channels, int startAt, int endAt) {
        if (mHandle <= 0) return -1;

        return addMusic(mHandle, music, sampleRate, channels, startAt, endAt);
    }

    public void setMusicVolume(float volume) {
        if (mHandle <= 0) return;

        setMusicVolume(mHandle, volume);
    }

    public void setTimeRange(int startAt, int endAt) {
        if (mHandle <= 0) return;

        setTimeRange(mHandle, startAt, endAt);
    }

    public void seek(int milliseconds) {
        if (mHandle <= 0) return;

        seek(mHandle, milliseconds);
    }

    public int decode(ReadResult result) {
        // -1 means there is no handle. Any other value is the native decode status.
        if (mHandle <= 0) return -1;

        return decode(mHandle, result);
    }

    public int getDuration() {
        // Returns 0 when there is no handle, which callers cannot tell apart from a zero-length
        // track.
        if (mHandle <= 0) return 0;

        return getDuration(mHandle);
    }

    public void release() {
        if (mHandle <= 0) return;

        release(mHandle);
        mHandle = 0;
    }

    private native long create();

    private native int addMusic(long handle, String music, int sampleRate, int channels, int startAt, int endAt);

    private native void setMusicVolume(long handle, float volume);

    private native void setTimeRange(long handle, int startAt, int endAt);

    private native void seek(long handle, int milliseconds);

    private native int decode(long handle, ReadResult result);

    private native int getDuration(long handle);

    private native void release(long handle);
}
