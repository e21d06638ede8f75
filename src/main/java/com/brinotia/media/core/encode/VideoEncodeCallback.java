package com.brinotia.media.core.encode;

public interface VideoEncodeCallback {
    void onVideoEncode(FrameType type, byte[] data, long timeStampMs);
}
