/*
 * Process-wide holder for one active face detector. setFaceDetector releases any current detector
 * and builds one for the chosen type, and every other method forwards to that detector. With no
 * detector set, each call does nothing, and getFaceInfo returns null. Settings, init and per-frame
 * detection only take effect after a detector has been chosen, and results taken by pts are handed
 * back through recycle.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.content.Context;

import java.util.List;

public class LandMark {

    /**
     * Built on the first getInstance call; the second null check inside the lock stops a caller
     * that waited on the lock from building another instance.
     */
    private static LandMark mLandMark;


    private FaceDetector2 mFaceDetector;

    public static LandMark getInstance() {
        if(mLandMark == null) {
            synchronized (LandMark.class) {
                if(mLandMark == null) {
                    mLandMark = new LandMark();
                }
            }
        }
        return mLandMark;
    }
    /**
     * Package-private; empties the current detector's stored per-frame results.
     */
    void clear() {
        if(mFaceDetector != null) {
            mFaceDetector.clearFaces();
        }
    }
    /**
     * Releasing first means switching types does not leave the old detector running. Settings
     * given to the old detector are not copied to the new one, so sizes, rotation, mode and init
     * must be applied again. NONE or a null type leaves no detector, so all forwarding calls
     * become no-ops.
     */
    public void setFaceDetector(FaceDetectorType detectorType, Context context) {
        if(mFaceDetector != null) {
            mFaceDetector.release();
        }

        if(detectorType == FaceDetectorType.MNN) {
            mFaceDetector = new FaceDetectSource(context);
        } else if(detectorType == FaceDetectorType.BYTEDANCE) {
            mFaceDetector = new FaceDetectProcessor(context);
        } else {
            mFaceDetector = null;
        }
    }
    public void setImageSize(int width, int height) {
        if(mFaceDetector != null) {
            mFaceDetector.setImageSize(width, height);
        }
    }
    public void setTargetSize(int width, int height) {
        if(mFaceDetector != null) {
            mFaceDetector.setTargetSize(width, height);
        }
    }
    public void setRenderMode(int mode) {
        if(mFaceDetector != null) {
            mFaceDetector.setRenderMode(mode);
        }
    }
    public void setRotation(int degree) {
        if(mFaceDetector != null) {
            mFaceDetector.setRotation(degree);
        }
    }
    public void setFrontCamera(boolean frontCamera) {
        if(mFaceDetector != null) {
            mFaceDetector.setFrontCamera(frontCamera);
        }
    }
    public void initLicense(String path, String licenseName) {
        if(mFaceDetector != null) {
            mFaceDetector.initLicense(path, licenseName);
        }
    }
    public void initOpenGL(int width, int height) {
        if(mFaceDetector != null) {
            mFaceDetector.initOpenGL(width, height);
        }
    }
    public void releaseOpenGL() {
        if(mFaceDetector != null) {
            mFaceDetector.releaseOpenGL();
        }
    }

    public void detectorTexture(int textureId, long pts) {
        if(mFaceDetector != null) {
            mFaceDetector.detectTexture(textureId, pts);
        }
    }
    public void detectorPreviewData(byte[] data, int width, int height, int orientation, boolean isExtBuffer, long pts) {
        if(mFaceDetector != null) {
            mFaceDetector.detectPreviewData(data, width, height, orientation, isExtBuffer, pts);
        }
    }
    public void init() {
        if(mFaceDetector != null) {
            mFaceDetector.init();
        }
    }
    /**
     * Unlike setFaceDetector, this also drops the reference, so later calls do nothing until a
     * type is chosen again.
     */
    public void release() {
        if(mFaceDetector != null) {
            mFaceDetector.release();
            mFaceDetector = null;
        }
    }
    public void enableSensor() {
        if(mFaceDetector != null) {
            mFaceDetector.enableSensor();
        }
    }
    public void disableSensor() {
        if(mFaceDetector != null) {
            mFaceDetector.disableSensor();
        }
    }
    /**
     * Removes the stored list for pts from the detector, so a second call for the same frame
     * returns null.
     */
    public List<FaceDetectResult> getFaceInfo(long pts) {
        if(mFaceDetector != null) {
            return mFaceDetector.takeFaceInfo(pts);
        }
        return null;
    }
    /**
     * Returns the result to the current detector's pool. If the detector was swapped since the
     * result was taken, it goes to the new one, and with no detector it is dropped.
     */
    public void recycle(FaceDetectResult result) {
        if(mFaceDetector != null) {
            mFaceDetector.recycle(result);
        }
    }
}
