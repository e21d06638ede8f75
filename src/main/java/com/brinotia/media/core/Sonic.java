/*
 * Wraps a native speed-change audio processor behind a long handle. The caller creates it with a
 * sample rate and channel count, sets the speed, writes raw audio bytes in, reads processed bytes
 * out, and calls release once at the end.
 */
package com.brinotia.media.core;

/**
 * 对Sonic处理库的封装，数据由调用方传入。
 */
public class Sonic {

    /**
     * Native handle. While it is at or below zero, every public method returns at once (read
     * returns -1), and release sets it to 0.
     */
    private long mHandle;

    public Sonic(int sampleRate, int channels) {
        mHandle = create(sampleRate, channels);
    }


    /**
     * 设置变速。
     *  @param speed 变速控制变量
     */
    public void setSpeed(float speed) {
        if (mHandle <= 0) return;

        setSpeed(mHandle, speed);
    }

    /**
     * 写入变声等待处理的音频数据
     */
    public void write(byte[] buff, int len) {
        if (mHandle <= 0) return;

        write(mHandle, buff, len);
    }

    /**
     * 读取处理后的数据
     */
    public int read(byte[] samples) {
        if (mHandle <= 0) return -1;

        return read(mHandle, samples);
    }

    public void release() {
        if (mHandle <= 0) return;

        release(mHandle);
        mHandle = 0;
    }

    private native long create(int sampleRate, int channels);

    private native void setSpeed(long handle, float speed);

    private native void release(long handle);

    private native void write(long handle, byte[] buff, int len);

    private native int read(long handle, byte[] samples);

}
