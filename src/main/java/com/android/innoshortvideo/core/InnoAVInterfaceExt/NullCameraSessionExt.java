package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVRecordConfig;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;

/**
 * Camera session with no camera: every method does nothing, isRecording always reports false and
 * getFUController returns null.
 */
public class NullCameraSessionExt implements IInnoCameraSessionExt {
    @Override
    public void switchCamera() {

    }

    @Override
    public void takePhoto(IInnoBufferOut.ITakePhotoListener listener) {

    }

    @Override
    public void setFrameBufferCallback(IInnoBufferOut.IFrameBufferCallListener listener) {

    }

    @Override
    public void setFrameRate(int value) {

    }

    @Override
    public boolean isRecording() {
        // Always false, since startRecord does nothing here.
        return false;
    }

    @Override
    public void startRecord(String output, long time, InnoAVRecordConfig config, IInnoAVSessionListener listener) {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public void onWriteProgress(long progress, long total) {

    }

    @Override
    public void onWriteCompleted() {

    }

    @Override
    public void onWriteCanceled() {

    }

    @Override
    public void onWriteFailed(Exception e) {

    }

    @Override
    public IVenderController getFUController() {
        // Callers must handle a null controller here, unlike InnoCameraSessionExt, which asks its
        // camera.
        return null;
    }
}
