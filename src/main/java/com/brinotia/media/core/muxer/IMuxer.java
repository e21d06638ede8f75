/*
 * Contract shared by the MP4 writer and the direct merger: init, start, write samples and stop for
 * recording, startMerge for joining files, and a listener setter for status callbacks.
 */
package com.brinotia.media.core.muxer;

import java.util.ArrayList;

public interface IMuxer {
    boolean init(String writePath, int width, int height, int fps, int gopSize, int vBitRate, int aBitRate, int mChannelCnt, int mAudioSampleRate);


    int start();

    boolean setVideoExtraData(byte[] virt_byte);


    boolean writeSimpleData(int mediaType, byte[] data, long timeStamp, boolean isKeyFrame);

    void stop();

    void adjustBitRate(int mediaType, int bitRate);

    void release();

    void setListener(IMuxerListener listener);

    int startMerge(ArrayList<String> paths, String OutPath);
}
