/*
 * Base renderer that implements both the renderer and controller interfaces and keeps camera,
 * orientation and face-tracking state. Setters that reach the native faceunity library are not run
 * at once: each is wrapped in a Runnable and appended to pendingTasks, and it reads its captured
 * argument only when that task is later run. This class only appends to the list and never
 * executes or removes tasks. The draw overloads return 0, and most effect setters are empty hooks.
 * The static helpers set up the native library from asset bundles.
 */
package com.android.innoshortvideo.core.InnoAVVender;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderListener;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.Effect;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.Filter;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.Makeup;
import com.faceunity.wrapper.faceunity;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaseVenderRender implements IVenderRender, IVenderController {
    private static final String TAG = "BaseVenderRender";
    public static final String V3_BUNDLE_FILE = "v3.bundle";
    public static final String AR_DATA_BUNDLE_FILE = "ardata_ex.bundle";
    public static final String FXAA_BUNDLE_FILE = "fxaa.bundle";
    public static final String BEAUTIFICATION_BUNDLE_FILE = "face_beautification.bundle";
    /**
     * Degrees; divided by 90 before it reaches fuSetDefaultOrientation and computeDisplayRotation.
     */
    public int trackOrientation;
    /**
     * setMaxFaces changes this only for a positive value that differs from it.
     */
    public int maxFaces = 2;
    protected boolean mReady;
    protected int inputType = VenderModes.MODE_ZERO;
    /**
     * A plain ArrayList with no locking; queueTask appends to it in call order.
     */
    protected ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Weak so that registering a listener does not keep it alive.
     */
    protected WeakReference<IVenderListener> listener = null;
    /**
     * Volatile because these are read and written from queued tasks as well as callers. 270 is the
     * value computeDisplayRotation tests for.
     */
    public volatile int cameraOrientation = 270, previewOrientation = 270;
    /**
     * Receives Camera.CameraInfo.facing from CameraPreviewRenderer, where 1 is the front camera.
     */
    public int cameraFacing = 1;
    /**
     * displayRotation is recomputed after every camera or track-orientation change. A non-zero
     * orientationFixed makes setTrackOrientation ignore new values.
     */
    protected int displayRotation = 1, orientationFixed = 0;

    @Override
    public void changeInputType() {
        // The reset to MODE_ZERO only takes effect when the queued task runs.
        queueTask(new Runnable() {
            @Override
            public void run() {
                inputType = VenderModes.MODE_ZERO;
            }
        });
    }


    /**
     * Reads v3.bundle and passes it with itemData to fuSetup, and only then loads the AR data
     * bundle. Any exception is printed and swallowed, so a failure in an earlier step skips the
     * later ones silently.
     */
    public static void initFURenderer(Context context, byte[] itemData) {
        try {
            InputStream v3 = context.getAssets().open(V3_BUNDLE_FILE);
            byte[] v3Data = new byte[v3.available()];
            v3.read(v3Data);
            v3.close();


            faceunity.fuSetup(v3Data, itemData);

            InputStream ar = context.getAssets().open(AR_DATA_BUNDLE_FILE);
            byte[] aritem = new byte[ar.available()];
            ar.read(aritem);
            ar.close();

            faceunity.fuLoadExtendedARData(aritem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSdkVersion() {
        return faceunity.fuGetVersion();
    }

    public static int getModuleCode() {
        return faceunity.fuGetModuleCode(0);
    }


    @Override
    public void destoryVenderResource() {

    }

    @Override
    public void initVenderResource() {

    }

    @Override
    public void setFUListener(IVenderListener callback) {
        // Each call replaces the previous listener. A null callback stores a reference that yields
        // null.
        listener = new WeakReference<IVenderListener>(callback);
    }

    /**
     * Every draw overload here returns 0 without drawing; subclasses override the ones they
     * support.
     */
    @Override
    public int onDrawFrame(byte[] img, int w, int h) {
        return 0;
    }

    @Override
    public int onDrawFrame(byte[] img, int tex, int w, int h) {
        return 0;
    }

    @Override
    public int onDrawFrame(byte[] img, int w, int h, byte[] readBackImg, int readBackW, int readBackH) {
        return 0;
    }

    @Override
    public int onDrawFrame(int tex, int w, int h) {
        return 0;
    }

    @Override
    public int onDrawFrameBeautify(int tex, int w, int h) {
        return 0;
    }

    @Override
    public int onDrawFrameAvatar(byte[] img, int w, int h) {
        return 0;
    }

    @Override
    public int onDrawFrame(byte[] img, int tex, int w, int h, byte[] readBackImg, int readBackW, int readBackH) {
        return 0;
    }


    @Override
    public void setAsyncTrackFace(final boolean async) {
        queueTask(new Runnable() {
            @Override
            public void run() {
                // The native call takes 1 or 0 instead of a boolean.
                faceunity.fuSetAsyncTrackFace(async ? 1 : 0);
            }
        });
    }

    @Override
    public void setNeedAnimoji3D(final boolean need3DAnimoji) {

    }

    @Override
    public void setNeedFaceBeauty(final boolean needFaceBeauty) {

    }

    @Override
    public void setMaxFaces(final int num) {
        // The check compares against maxFaces at call time, not against values still queued.
        // Example: with maxFaces 2, setMaxFaces(3) then setMaxFaces(2) before any task runs skips
        // the second call, so 3 wins. Zero and negative values are ignored.
        if (this.maxFaces != num && num > 0) {
            queueTask(new Runnable() {
                @Override
                public void run() {
                    maxFaces = num;
                    faceunity.fuSetMaxFaces(maxFaces);
                }
            });
        }
    }

    @Override
    public void setStrictTracking(final boolean strictTracking) {
        queueTask(new Runnable() {
            @Override
            public void run() {
                faceunity.fuSetStrictTracking(strictTracking ? 1 : 0);
            }
        });
    }

    /**
     * Returns quarter turns with no wrap-around. With a 270 sensor and a non-front camera it gives
     * (t-180)/90, so t = 0..270 maps to -2..1. With any other sensor angle and the front camera it
     * gives (t+180)/90, so 90 gives 3 and 270 gives 5. Otherwise it gives t/90.
     */
    public int computeDisplayRotation() {
        if (cameraOrientation == 270) { // correct rotation for camera front and back
            if (cameraFacing != 1) {
                return (trackOrientation - 180) / 90;
            }
        } else {
            if (cameraFacing == 1) {
                return (trackOrientation + 180) / 90;
            }
        }
        return trackOrientation / 90;
    }

    @Override
    public void onCameraChange(final int cameraFacing, final int cameraOrientation) {
        // Queues only when the facing or orientation differs from the current fields.
        if (this.cameraFacing != cameraFacing || this.cameraOrientation != cameraOrientation) {
            queueTask(new Runnable() {
                @Override
                public void run() {
                    inputType = VenderModes.MODE_ZERO;
                    // The fields are updated before computeDisplayRotation so that it sees the new
                    // facing and orientation. previewOrientation is kept equal to
                    // cameraOrientation.
                    BaseVenderRender.this.cameraFacing = cameraFacing;
                    BaseVenderRender.this.previewOrientation = BaseVenderRender.this.cameraOrientation = cameraOrientation;
                    faceunity.fuOnCameraChange();
                    displayRotation = computeDisplayRotation();
                }
            });
        }
    }

    @Override
    public void setTrackOrientation(final int orientation) {
        // Skipped while orientation is fixed or unchanged.
        if (orientationFixed == 0 && this.trackOrientation != orientation) {
            queueTask(new Runnable() {
                @Override
                public void run() {
                    trackOrientation = orientation;
                    // Degrees become quarter turns; for example, 270 becomes 3.
                    faceunity.fuSetDefaultOrientation(trackOrientation / 90);
                    displayRotation = computeDisplayRotation();
                }
            });
        }
    }

    /**
     * Tasks capture their arguments, so each applies its value when executed, in the order queued.
     */
    protected void queueTask(Runnable task) {
        pendingTasks.add(task);
    }

    /**
     * This setter and all below are no-op hooks for subclasses.
     */
    @Override
    public void setEffect(Effect effect) {

    }

    @Override
    public void setFilter(Filter filter) {

    }

    @Override
    public void setStickerPath(String path) {

    }

    @Override
    public void setMakeup(Makeup makeup) {

    }

    @Override
    public void setMakeupLevel(int type, float level) {

    }


    @Override
    public void setFilterLevel(float value) {

    }

    @Override
    public void setColor(float value) {

    }

    @Override
    public void setFaceShape(float value) {

    }

    @Override
    public void setFaceShapeLevel(float value) {

    }

    @Override
    public void setEyeEnlarge(float value) {

    }

    @Override
    public void setCheekThinning(float value) {

    }

    @Override
    public void setIntensityChin(float value) {

    }

    @Override
    public void setIntensityNose(float value) {

    }

    @Override
    public void setIntensityMouth(float value) {

    }

    @Override
    public void setRed(float value) {

    }

    @Override
    public void setBlurLevel(float value) {

    }

    @Override
    public void setSkinDetect(float value) {

    }

    @Override
    public void setHeavyBlur(float value) {

    }

    @Override
    public void setEyeBright(float value) {

    }

    @Override
    public void setToothWhiten(float value) {

    }


    @Override
    public void setIntensityForehead(float intensityForehead) {

    }

    @Override
    public void setMusicFilterTime(long musicFilterTime) {

    }

    @Override
    public void skinReset() {

    }

    @Override
    public void setNormalFace() {

    }
}
