/*
 * Holds camera settings: autofocus, front or back camera, a resolution enum, frame rate and camera
 * type. Width and height are not stored; they are computed from the resolution through
 * InnoMediaUtils each time they are asked for. New instances default to front camera, no
 * autofocus, R_960_540, 30 fps and COMMON type.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import com.android.innoshortvideo.core.InnoMediaTypeDef;

public class InnoAVCameraConfig {
    private boolean mAutoFocus;
    private boolean mFrontCamera;
    private InnoMediaTypeDef.VideoReslution mVideoRes;
    private int mCameraFps;
    private InnoMediaTypeDef.CameraType mCameraType;

    /**
     * The first three assignments are repeated by setDefaultParam, which also fills in the
     * resolution and the camera type.
     */
    public InnoAVCameraConfig() {
        mAutoFocus = false;
        mFrontCamera = true;
        mCameraFps = 30;
        setDefaultParam();
    }

    /**
     * Copies every field, so a change to the copy does not affect the source object.
     */
    public InnoAVCameraConfig(InnoAVCameraConfig config) {
        this.mAutoFocus = config.mAutoFocus;
        this.mFrontCamera = config.mFrontCamera;
        this.mCameraFps = config.getFps();
        this.mVideoRes = config.mVideoRes;
        this.mCameraType = config.mCameraType;
    }

    /**
     * Defaults are applied first, so only the resolution differs from a default-constructed
     * config.
     */
    public InnoAVCameraConfig(InnoMediaTypeDef.VideoReslution size) {
        setDefaultParam();
        mVideoRes = size;
    }

    public void setDefaultParam() {
        mAutoFocus = false;
        mFrontCamera = true;
        mVideoRes = InnoMediaTypeDef.VideoReslution.R_960_540;
        mCameraFps = 30;
        mCameraType = InnoMediaTypeDef.CameraType.COMMON;
    }

    public void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
    }

    public boolean getAutoFocus() {
        return mAutoFocus;
    }

    public void setFrontCamera(boolean frontCamera) {
        mFrontCamera = frontCamera;
    }

    public boolean getFrontCamera() {
        return mFrontCamera;
    }

    public void setVideoSize(InnoMediaTypeDef.VideoReslution size) {
        mVideoRes = size;
    }

    public InnoMediaTypeDef.VideoReslution getVideoSize() {
        return mVideoRes;
    }

    public void setFps(int fps) {
        // Since fps > 30 already implies fps >= 10, any value above 30 is capped to 30 (60 becomes
        // 30). Values of 30 or less, including zero or negatives, are stored unchanged.
        if (fps >= 10 && fps > 30) {
            fps = 30;
        }
        mCameraFps = fps;
    }

    public int getFps() {
        return mCameraFps;
    }

    /**
     * Computed from the current resolution on each call, so it follows later setVideoSize calls.
     */
    public int getCameraWidth() {
        return InnoMediaUtils.caculateVideoSize(mVideoRes).getWidth();
    }

    public int getCameraHeight() {
        return InnoMediaUtils.caculateVideoSize(mVideoRes).getHeight();
    }

    public void setCameraType(InnoMediaTypeDef.CameraType cameraType) {
        this.mCameraType = cameraType;
    }

    public InnoMediaTypeDef.CameraType getCameraType() {
        return this.mCameraType;
    }
}
