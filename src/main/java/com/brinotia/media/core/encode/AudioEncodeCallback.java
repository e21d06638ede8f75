/*
 * Receives each encoded audio chunk together with its presentation time.
 */
package com.brinotia.media.core.encode;

public interface AudioEncodeCallback {

    void onAudioEncode(byte[] data, long pts);

}
