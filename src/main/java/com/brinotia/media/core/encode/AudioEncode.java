/*
 * Contract for an audio encoder: start it with a format, feed it timestamped PCM, then stop it.
 */
package com.brinotia.media.core.encode;

public interface AudioEncode {
    void setAudioCallback(AudioEncodeCallback cbk);

    int start(int ch, int bitRate, int sr, int sb);

    int encode(byte[] data, int offset, int size, long pts);

    void stop(long totalDeviation);

}
