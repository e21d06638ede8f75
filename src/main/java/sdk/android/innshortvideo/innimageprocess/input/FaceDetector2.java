/*
 * Abstract base for face detectors. Its setters record source image size, target size, rotation,
 * render mode and camera facing for subclasses, and per-frame results live in faceInfoMap under
 * the frame's pts. Callers take a frame's list with takeFaceInfo and pass finished results to
 * recycle, and obtainFace draws on those recycled objects before allocating new ones.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class FaceDetector2 {

    int imageWidth;
    int imageHeight;
    int targetWidth;
    int targetHeight;
    int rotation;
    int renderMode;
    boolean frontCamera;
    /**
     * Keyed by presentation timestamp in insertion order; takeFaceInfo removes an entry, so each
     * frame's list is handed out once.
     */
    final Map<Long, List<FaceDetectResult>> faceInfoMap = new LinkedHashMap<>();

    // 可复用的检测结果对象池
    private final ConcurrentLinkedQueue<FaceDetectResult> facePool = new ConcurrentLinkedQueue<>();

    public FaceDetector2() {
    }

    /**
     * The base version loads nothing and reports -1 unless a subclass overrides it.
     */
    public int initLicense(String path, String licenseName) {
        return -1;
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setTargetSize(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    abstract void init();

    abstract void release();

    abstract void enableSensor();

    abstract void disableSensor();

    public void initOpenGL(int width, int height) {

    }

    public void releaseOpenGL() {
    }

    public void detectTexture(int textureId, long pts) {
    }

    public void detectPreviewData(byte[] data, int width, int height, int orientation, boolean isExtBuffer, long pts) {
    }

    /**
     * Returns null when no list is stored for pts, including a second call with the same pts.
     */
    public List<FaceDetectResult> takeFaceInfo(long pts) {
        return faceInfoMap.remove(pts);
    }

    public void recycle(FaceDetectResult result) {
        if(result != null) {
            facePool.add(result);
        }
    }

    public void clearFaces() {
        for (Long key : faceInfoMap.keySet()) {
            faceInfoMap.get(key);
        }
        faceInfoMap.clear();
    }

    /**
     * Reuses a pooled result when one is available, otherwise allocates; a reused object keeps
     * whatever field values it had when it was recycled.
     */
    FaceDetectResult obtainFace() {
        FaceDetectResult result = facePool.poll();
        if(result == null) {
            result = new FaceDetectResult();
        }
        return result;
    }
}
