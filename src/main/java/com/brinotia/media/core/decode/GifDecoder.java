/*
 * Reads a GIF frame by frame through a native handle. init opens the file, decodeFrame fills a
 * GifInfo with the next frame, reset2Begin rewinds, and release frees the handle.
 */
package com.brinotia.media.core.decode;

public class GifDecoder {
    private static final String TAG = "HLGifDecoder";
    private long mHandle;

    private int mGifWidth = 0;                               // 最大的gif的宽
    private int mGifHeight = 0;                              // 最大的gif的高

    public static final int GIF_DECODER_SUCC = 0;
    public static final int GIF_DECODER_EOF = 1;
    public static final int GIF_DECODER_TRAILER = 2;
    public static final int GIF_DECODER_ERR = -1;

    public GifInfo init(String path) {
        GifInfo info = new GifInfo();
        // A handle at or below zero means the open failed. In that case null is returned, and the
        // field stays non-positive, so decodeFrame and reset2Begin return GIF_DECODER_ERR.
        mHandle = _init(path, info);
        if (mHandle <= 0) {
            return null;
        }
        return info;
    }

    public int decodeFrame(GifInfo outInfo) {
        if (mHandle <= 0) return GIF_DECODER_ERR;

        return _decodeVideo(mHandle, outInfo);
    }

    /**
     * 返回到解码开始
     */
    public int reset2Begin() {
        if (mHandle <= 0) return GIF_DECODER_ERR;

        return _resettoBegin(mHandle);
    }

    public void release() {
        _release(mHandle);
        mHandle = 0;
    }

    private native long _init(String path, GifInfo outInfo);

    private native int _decodeVideo(long handle, GifInfo outInfo);

    private native int _resettoBegin(long handle);

    private native void _release(long handle);
}
