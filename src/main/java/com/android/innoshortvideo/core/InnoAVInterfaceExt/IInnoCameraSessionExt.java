/*
 * Contract for a camera session: switch camera, set frame rate, take photos, receive frame buffers
 * and record to a file. Extending WriteListener makes an implementation also receive the writer's
 * progress, completion, cancel and failure callbacks.
 */
package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVRecordConfig;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;

import sdk.android.innshortvideo.innimageprocess.listener.WriteListener;

public interface IInnoCameraSessionExt extends IInnoBufferOut,
                WriteListener {
    void switchCamera();

    void takePhoto(final ITakePhotoListener listener);
    void setFrameBufferCallback(final IFrameBufferCallListener listener);
    void setFrameRate(final int value);
    boolean isRecording();
    /**
     * InnoCameraSessionExt multiplies startTime by 1000 when storing it.
     */
    void startRecord(
            final String output, final long startTime, final InnoAVRecordConfig config,
            final IInnoAVSessionListener listener);
    void stopRecord();
    IVenderController getFUController();
}
