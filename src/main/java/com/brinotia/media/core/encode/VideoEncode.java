package com.brinotia.media.core.encode;

/**
 * 视频编码器：从纹理取帧编码，结果交给 VideoEncodeCallback
 */
public interface VideoEncode {

    int start(int targetWidth, int targetHeight, int targetBt, int targetFps, int targetGop);

    int encode(int textureId, int width, int height, long ptsMs);

    void adjustBitRate(int changeMethod, int increaseRatio);

    void stop();

    void setVideoEncodeCallback(VideoEncodeCallback callback);

    void setAutoBitRateChangeOn(boolean isAutoBitRateChange);
}
