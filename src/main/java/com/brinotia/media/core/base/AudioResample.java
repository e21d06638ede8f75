/*
 * Converts audio between sample rates and channel counts through a native handle. The caller
 * constructs it, calls start with the input and output formats, feeds chunks to convert, then
 * calls release.
 */
package com.brinotia.media.core.base;

public class AudioResample {
    private long mHandle;

    public AudioResample() {
        mHandle = create();
    }

    /**
     * 指定参数
     *
     * @param inputSampleRate  输入音频的采样率
     * @param inputChannel     输入音频的通道数
     * @param outputSampleRate 输出音频的采样率
     * @param outputChannel    输出音频的通道数
     */
    public int start(int inputSampleRate, int inputChannel, int outputSampleRate, int outputChannel) {
        // start returns the native status, or -1 when no handle exists or it was already released.
        if (mHandle > 0) {
            return start(mHandle, inputSampleRate, inputChannel, outputSampleRate, outputChannel);
        }
        return -1;
    }

    public byte[] convert(byte[] sourceData, int dataLen) {
        if (mHandle > 0) {
            // Returns null when there is no live handle, so callers must check the result before
            // using it.
            return convert(mHandle, sourceData, dataLen);
        }
        return null;
    }

    public void release() {
        if (mHandle > 0) {
            release(mHandle);
            mHandle = 0;
        }
    }

    private native long create();

    private native int start(long handle, int inputSampleRate, int inputChannel, int outputSampleRate, int outputChannel);

    private native byte[] convert(long handle, byte[] sourceData, int dataLen);

    private native void release(long handle);
}
