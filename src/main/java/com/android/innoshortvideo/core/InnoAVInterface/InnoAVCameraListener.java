/*
 * Callback that reports camera status as a single integer message id.
 */
package com.android.innoshortvideo.core.InnoAVInterface;

public interface InnoAVCameraListener {
    public void onAVCameraStatus(int msgid);
}
