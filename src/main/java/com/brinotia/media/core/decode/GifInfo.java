/*
 * Holds one decoded GIF frame: its size, its timestamp, and an RGBA byte buffer sized width times
 * height times 4.
 */
package com.brinotia.media.core.decode;

public class GifInfo {
    private int mWidth = 0;                               // gif的宽
    private int mHeight = 0;                              // gif的高
    private long mTimeStamp;                              // 当前帧的pts
    private byte[] mOutBuffer;                            // 存储rgba数据

    public GifInfo() {
    }

    public GifInfo(int width, int height) {
        mWidth = width;
        mHeight = height;

        // No buffer is made when either side is 0, so getFrame then returns null. For a 10x20
        // frame the buffer is 10*20*4 = 800 bytes.
        if (mWidth != 0 && mHeight != 0) {
            mOutBuffer = new byte[mWidth * mHeight * 4];
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public byte[] getFrame() {
        return mOutBuffer;
    }

    public long getPTS() {
        return mTimeStamp;
    }
}
