/*
 * Wraps a camera image source built from an InnoAVCameraConfig, or from a default config when none
 * is given. Non-COMMON camera types get a CameraPreviewRenderer that carries the beauty params and
 * a type number; COMMON gets a plain CameraImageSource. Output size, frame rate and autofocus are
 * applied once, at construction. Public methods forward to the camera when it exists, and the ones
 * that change fps or facing also update the config. Camera status arrives through onGLCameraStatus
 * and is posted via HandlerListener to the registered listener.
 */
package com.android.innoshortvideo.core.InnoAVSource;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVInterface.InnoAVCameraListener;
import com.android.innoshortvideo.core.InnoAVUtils.HandlerListener;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVCameraConfig;
import com.android.innoshortvideo.core.InnoAVVender.CameraPreviewRenderer;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.FaceUBeautyParams;
import com.android.innoshortvideo.core.InnoMediaTypeDef;

import sdk.android.innshortvideo.innimageprocess.input.CameraImageSource;
import sdk.android.innshortvideo.innimageprocess.input.FaceDetectorType;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.listener.IGLCameraListener;

public class InnoAVCamera implements IGLCameraListener {
    public static final String TAG = "InnoAVCamera";

    private InnoAVCameraConfig mCameraConfig;
    private CameraImageSource mCamera;
    private InnoAVCameraListener mAVCameraListener;
    /**
     * Fixed at 1 and never reassigned in this class, so initCamera always takes the odd branch,
     * which swaps width and height.
     */
    private int mOritation = 1;//摄像头方向
    /**
     * Lets the first startPreview skip onResume.
     */
    private boolean mIsCameraFirstStart = true;

    public InnoAVCamera(Context context, InnoAVCameraConfig config) {
        this(context, config, null);
    }

    public InnoAVCamera(Context context, InnoAVCameraConfig config,FaceUBeautyParams beautyParams) {
        initCamera(context, config, beautyParams);
    }

    private void initCamera(Context context, InnoAVCameraConfig config, FaceUBeautyParams beautyParams) {
        if (config != null)
            this.mCameraConfig = config;
        else
            this.mCameraConfig = new InnoAVCameraConfig();

        // The type number is 0 for FU, 2 for MNN and 1 for any other non-COMMON type. The front
        // camera is passed as 0 and the back camera as 1.
        if(this.mCameraConfig.getCameraType() != InnoMediaTypeDef.CameraType.COMMON) {
            int ftype = 1;
            if(this.mCameraConfig.getCameraType() == InnoMediaTypeDef.CameraType.FU) {
                ftype = 0;
            } else if(this.mCameraConfig.getCameraType() == InnoMediaTypeDef.CameraType.MNN) {
                ftype = 2;
            }
            mCamera = new CameraPreviewRenderer(context, this.mCameraConfig.getFrontCamera() ? 0 : 1, mOritation,ftype,beautyParams);
        } else {
            mCamera = new CameraImageSource(context, this.mCameraConfig.getFrontCamera() ? 0 : 1, mOritation);
        }
        // With orientation 1, a 1280x720 config sets an output size of 720x1280.
        if (mOritation % 2 == 0) {
            mCamera.setOutputSize(this.mCameraConfig.getCameraWidth(), this.mCameraConfig.getCameraHeight());
        } else {
            mCamera.setOutputSize(this.mCameraConfig.getCameraHeight(), this.mCameraConfig.getCameraWidth());
        }

        mCamera.setFrameRate(this.mCameraConfig.getFps());

        mCamera.enableAutoFocus(this.mCameraConfig.getAutoFocus());

        mCamera.setCameraListener(this);
    }

    public void startPreview() {
        if (mCamera != null) {
            // Every start after the first calls onResume beforehand, so preview resumes after
            // stopPreview; the very first start skips it.
            if (mIsCameraFirstStart) {
                mIsCameraFirstStart = false;
            } else {
                mCamera.onResume();
            }
            mCamera.startPreview();
        }
    }

    public void stopPreview() {
        if (mCamera != null)
            mCamera.stopPreview();
    }

    /**
     * desc:人脸识别初始化
     */
    public void setFaceDetect(FaceDetectorType type) {
        if (mCamera != null)
            mCamera.setFaceDetect(type);
    }

    /**
     * desc:背景音乐设置
     */
    public void addBGM(String path, int start, int end) {
        if (mCamera != null) {
            mCamera.addMusic(path, start, end);
        }
    }

    public void setBGMVolume(float volume) {
        if (mCamera != null)
            mCamera.setMusicVolume(volume);
    }

    public void enableAutoFocus(boolean enable) {
        if (mCamera != null) {
            mCamera.enableAutoFocus(enable);
        }
    }

    public void setFrameRate(int fps) {
        mCameraConfig.setFps(fps);
        if (mCamera != null) {
            mCamera.setFrameRate(fps);
        }
    }

    public void switchCamera() {
        // The config flag is flipped before the camera switches, so the config keeps tracking the
        // current facing.
        mCameraConfig.setFrontCamera(!mCameraConfig.getFrontCamera());
        if (mCamera != null) {
            mCamera.changeCameraPos();
        }
    }

    public void focus(int x, int y, int width, int height) {
        if (mCamera != null) {
            mCamera.focusAt(x, y, width, height);
        }
    }

    public void flash(InnoMediaTypeDef.Flash flashModel) {
        if (mCamera != null) {
            // Passes the enum ordinal, so the order of the Flash constants must match the numbers
            // setFlashModel expects.
            mCamera.setFlashModel(flashModel.ordinal());
        }
    }

    public void setIso(int iso) {
        if (mCamera != null) {
            // The ISO value goes to setExposure unchanged.
            mCamera.setExposure(iso);
        }
    }


    public void setCameraListener(InnoAVCameraListener listener) {
        mAVCameraListener = listener;
    }


    public InputFrame getCamera() {
        return mCamera;
    }

    public IVenderController getFUController(){
        // Returns null for a COMMON camera, because its source is built as a plain
        // CameraImageSource.
        if(mCamera instanceof CameraPreviewRenderer)
            return ((CameraPreviewRenderer)mCamera).getController();
        return null;
    }


    //IGLCameraListener
    @Override
    public void onGLCameraStatus(final int status) {
        // The status is posted through HandlerListener rather than delivered on the caller's
        // thread.
        if (mAVCameraListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    mAVCameraListener.onAVCameraStatus(status);
                }
            });
        }
    }

}
