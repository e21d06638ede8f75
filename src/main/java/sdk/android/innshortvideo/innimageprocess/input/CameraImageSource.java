/*
 * Turns a hardware camera preview into GL frames for the image pipeline. The camera writes into a
 * SurfaceTexture wrapping an external OES texture, and each draw samples it through the
 * SurfaceTexture transform matrix. startPreview and changeCameraPos only mark pendingStart on the
 * video process context; drawFrame then closes any open camera, reopens one through openCamera and
 * attaches the SurfaceTexture. onFrameAvailable queues a block that latches the new image, keeps a
 * continuous microsecond timestamp in mCurTimestampus across pauses and clock drift, and draws or
 * drops the frame against frameRate. Render vertices are rebuilt lazily from the preview size,
 * render mode and render size, and background music and face-landmark detection follow the preview
 * lifecycle.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.listener.IGLCameraListener;

public class CameraImageSource extends InputFrame implements SurfaceTexture.OnFrameAvailableListener, Camera.ErrorCallback, Camera.PreviewCallback, IGLImageCamera, ISrcRender {

    /**
     * Receives status codes from this class: 0 when the camera reports an error or fails to open,
     * 1 on the first frame after each start, 2 when preview starts with no frames counted yet.
     */
    public IGLCameraListener cameraListener;

    public static final String LOG_TAG = "GLImageCamera";

    protected static final String MATRIX_UNIFORM_NAME = "u_Matrix";

    /**
     * Rotation indices; the constructor keeps only the parity of the rotation value in
     * curRotation, so ROTATION_90 and ROTATION_270 both select index 1.
     */
    public static final int ROTATION_0 = 0, ROTATION_90 = 1, ROTATION_180 = 2, ROTATION_270 = 3;

    /**
     * Requested facing; openCamera matches it against CameraInfo facing only when the device has
     * more than one camera.
     */
    public static final int FACING_FRONT = 0, FACING_BACK = 1;

    protected WeakReference<Context> contextRef;

    public SurfaceTexture surfaceTexture;

    /**
     * Frame count to resume from after a pause; set in onFrameAvailable's resume branch, moved
     * into frameCount on the next first frame, then cleared.
     */
    public volatile long baseTimestampus;

    /**
     * frameCount counts drawn frames and is the numerator of the frame-rate check; droppedFrames
     * counts frames skipped by that check.
     */
    public long droppedFrames, frameCount;

    /**
     * Filled from the SurfaceTexture after each updateTexImage and uploaded as u_Matrix in
     * passShaderValues.
     */
    public volatile float[] transformMatrix = new float[16];

    private int cameraFacing = FACING_FRONT;

    /**
     * timestampOffsetus is added to every frame's camera-relative time; pauseTimeus holds the
     * wall-clock microsecond a pause began, with zero meaning no pause pending.
     */
    public volatile long timestampOffsetus = 0, pauseTimeus = 0;

    /**
     * pendingStart asks drawFrame to (re)open the camera and blocks further start or switch
     * requests until that happens; firstFrameReported limits status 1 to one report per start.
     */
    public volatile boolean pendingStart = false, firstFrameReported = false;

    /**
     * Stored as given; the code here reads only curRotation, computed from it in the constructor.
     */
    private int rotationArg = 1;

    /**
     * True once drawFrame has started the camera; frames arriving while false are ignored, and
     * stopPreview and destroy clear it.
     */
    public volatile boolean previewing = false;

    public Camera camera;

    /**
     * Target frames per second for dropping frames; also sets how many frames a pause is credited
     * with in onFrameAvailable.
     */
    public float frameRate = 30;

    public boolean frameRateLimited = false;

    protected int targetWidth = 720, targetHeight = 1280; // 最佳适配的相机输出分辨率

    /**
     * Requested render size; reapplied through updateRenderSize whenever the camera starts or the
     * size is set.
     */
    protected int srcWidth, srcHeight; // opengl content size

    /**
     * 0 stretches, 1 fits the whole image inside the surface, 2 fills the surface and crops, per
     * updateRenderVertices; other values leave the vertices unchanged.
     */
    protected int renderMode; // texture content screen-fit mode

    /**
     * firstFrameTs is the camera timestamp of the first frame since a (re)start, zero meaning not
     * yet seen; baseTimeus is the wall-clock microsecond of the first frame, zero meaning unset.
     */
    public long firstFrameTs = 0, baseTimeus = 0; // base time ts

    /**
     * -1 leaves exposure untouched; otherwise openCamera reads it on a scale where 50 is neutral,
     * 0 the minimum and 100 the maximum compensation.
     */
    private float exposure = -1;

    /**
     * Preview size read back after parameters are applied; updateRenderVertices does nothing while
     * it is null.
     */
    public Camera.Size previewSize;

    private int previewIndex = -1;

    /**
     * Read by openCamera and enableAutoFocus: true picks continuous-video or auto focus, false
     * picks fixed focus, each only when listed.
     */
    private boolean autoFocusEnabled = false;  // set default is false

    protected int cameraId;

    /**
     * Set when the render mode or size changes; drawFrame rebuilds the vertices once and clears
     * both.
     */
    protected boolean renderSizeDirty = false, renderModeDirty = false;

    private static final int STATE_IDLE = 0, STATE_STARTING = 1, STATE_RUNNING = 2;

    private float zoomLevel = 1.f;

    /**
     * Selects whether afterDraw feeds each output frame to the landmark detector.
     */
    public FaceDetectorType faceDetectorType = FaceDetectorType.NONE;

    /**
     * matrix uniform location
     */
    private int matrixHandle;


    /**
     * Creates a camera source with camera position 0 and rotation 0.
     *
     * @param ctx context
     */
    public CameraImageSource(Context ctx) {
        this(ctx, FACING_FRONT, 0);
    }

    /**
     * @param context     context
     * @param cameraPos   FACING_FRONT (0) or FACING_BACK (1)
     * @param rotationArg rotation, taken modulo 2 to select the texture coordinates
     */
    public CameraImageSource(Context context, int cameraPos, int rotationArg) {

        this.cameraFacing = cameraPos;

        this.rotationArg = rotationArg;

        // Only the parity is kept: rotationArg 3 gives curRotation 1, which selects
        // textureVertices[1] and swaps width and height in the aspect calculations.
        curRotation = rotationArg % 2;

        // Overrides the field defaults with a landscape 1280x720 target at 30 fps with frame
        // dropping on; openCamera scores preview sizes against this target.
        this.targetWidth = 1280;

        this.targetHeight = 720;

        this.frameRate = 30;

        this.frameRateLimited = true;


        // Held weakly so this source does not keep the context alive; setFaceDetect returns early
        // once it is cleared.
        contextRef = new WeakReference<>(context);
    }

    public void setCameraListener(IGLCameraListener cameraListener) {

        this.cameraListener = cameraListener;

    }

    /**
     * Focuses on a touch point given in pixels of a width x height view. On the video process
     * context it builds a 200x200 pixel square around the point, maps it to the camera's
     * -1000..1000 area space, sets it as the single focus area when supported and runs a one-shot
     * auto focus, then restores continuous-video or auto mode once focusing completes. Returns at
     * once when no camera is open.
     */
    public void focusAt(final int width, final int height, final int x, final int y) {

        if (camera == null)return;


        ProcessQueue.ExecuteBlock executeBlock = new ProcessQueue.ExecuteBlock() {

            @Override
            public void execute() {

                List<String> list = camera.getParameters().getSupportedFocusModes();

                if (list == null || list.isEmpty()) {

                    return;
                }

                // 1.以触摸点为中心的区域
                Rect touchRect = new Rect(x - 100, y - 100, x + 100, y + 100);

                // 2.转换为摄像头的测光区域坐标 (-1000 ~ 1000)
                int left = touchRect.left * 2000 / width - 1000;

                // Every side uses the same integer mapping: for width 1080 and x 540, left =
                // 440*2000/1080 - 1000 = 814 - 1000 = -186 and right = 640*2000/1080 - 1000 = 185.
                // Only the sides that can overflow are clamped: left and top below -1000, right
                // and bottom above 1000.
                int top = touchRect.top * 2000 / height - 1000;

                int right = touchRect.right * 2000 / width - 1000;

                int bottom = touchRect.bottom * 2000 / height - 1000;

                // 3.处理测光区域的边界值
                if (left < -1000) {

                    left = -1000;
                }

                if (top < -1000) {

                    top = -1000;
                }

                if (right > 1000) {

                    right = 1000;
                }

                if (bottom > 1000) {

                    bottom = 1000;
                }

                // 4.设置聚焦区域的Rect
                final Rect areaRect60x60 = new Rect(left, top, right, bottom);

                final Camera.Parameters parameters = camera.getParameters();

                // Auto mode is set so the autoFocus call below performs a one-shot focus; the area
                // is added only when the device reports at least one focus area.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                int maxFocusAreas = parameters.getMaxNumFocusAreas();


                if (maxFocusAreas > 0) {  // support focus

                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();

                    focusAreas.add(new Camera.Area(areaRect60x60, 1000));

                    parameters.setFocusAreas(focusAreas);
                }

                try {

                    // Any focus already in progress is cancelled before the new parameters and the
                    // one-shot focus are applied.
                    camera.cancelAutoFocus();

                    camera.setParameters(parameters);

                    camera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override

                        public void onAutoFocus(boolean success, Camera focusCamera) {

                            // The same parameters object, still holding the focus area, is
                            // switched back to continuous-video focus when listed, else auto, and
                            // reapplied.
                            camera.cancelAutoFocus();

                            List<String> focusModesList = parameters.getSupportedFocusModes();

                            if (focusModesList != null && focusModesList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {

                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

                            } else if (focusModesList != null && focusModesList.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {

                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                            }

                            camera.setParameters(parameters);

                        }

                    });

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };

        runAsyncOnVideoProcessContext(executeBlock);
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    /**
     * Opens a camera matching cameraFacing and configures it, returning null when no matching
     * camera opens, no preview size is listed, or parameters fail on both attempts. On success it
     * records cameraId and previewSize and registers this as the error callback. Auto white
     * balance and auto scene mode are chosen when listed, and the focus mode follows
     * autoFocusEnabled.
     */
    protected Camera openCamera() {

        Camera camera = null;

        int numberOfCameras = Camera.getNumberOfCameras();

        int cameraId = 0;

        // With several cameras the first one whose facing matches is opened; if that open throws,
        // for example because the camera is in use, null is returned without trying others, and if
        // none matches camera stays null.
        if (numberOfCameras > 1) {

           Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

           for (int i = 0; i < numberOfCameras; i++) {

               Camera.getCameraInfo(i, cameraInfo);

               if ((cameraFacing == FACING_FRONT && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) || (cameraFacing == FACING_BACK && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)) {

                  try {

                     camera = Camera.open(i);        // 尝试打开该摄像头实例

                     cameraId = i;

                     break;

                  } catch (RuntimeException e) {          // 打开摄像头失败，如果已被占用会抛出异常

                    new StringBuilder().append("open camera failed:").append(e.getMessage());

                    return null;
                  }
               }
           }

        } else {

            // With zero or one camera, Camera.open() without an id opens the first back-facing
            // camera, or returns null when there is none.
            camera = Camera.open();   // 设备的摄像头数目不多于一个

            cameraId = 0;
        }

        if (camera != null) {

            Camera.Parameters params = camera.getParameters();

            // 白平衡
            List<String> whiteBalance = params.getSupportedWhiteBalance();

            if (whiteBalance != null && whiteBalance.contains("auto")) {

                params.setWhiteBalance("auto");
            }

            // 场景模式
            List<String> sceneModes = params.getSupportedSceneModes();

            if (sceneModes != null && sceneModes.contains("auto")) {

                params.setSceneMode("auto");
            }

            // 对焦
            List<String> supportedFocusModes = params.getSupportedFocusModes();

            if (autoFocusEnabled) {

                if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {

                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

                } else if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {

                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }

            } else {

                if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {

                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);

                }
            }

            int previewWidth = 0;
            int previewHeight = 0;


            // 选择宽高比最接近目标、其次像素数最接近目标的预览尺寸
            List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();

            // Target aspect as width/height, inverted when curRotation is odd; the 1280x720
            // default at rotation 0 gives 1.778. Sizes are scored by aspect error first and
            // pixel-count error second.
            float aspect = (curRotation % 2 == 0) ? ( (float) targetWidth / (float) targetHeight)    : ((float) targetHeight / (float) targetWidth);
            float pixels = targetWidth * targetHeight;
            int index = -1;
            float lastAspect = 100.f;
            float lastPixels = 3840 * 2160;
            for (int i = 0; i < supportedPreviewSizes.size(); i++) {
                float prevPixels = supportedPreviewSizes.get(i).width * supportedPreviewSizes.get(i).height;
                float prevAspect = (float) supportedPreviewSizes.get(i).width / (float) supportedPreviewSizes.get(i).height;
                float aspectError = Math.abs(prevAspect - aspect);
                float pixelError = Math.abs(prevPixels - pixels);
                // A size wins if its aspect error is more than 0.01 better, or within 0.01 and
                // closer in pixels. For sizes 1920x1080, 1280x720, 640x480 and a 1280x720 target:
                // 1920x1080 wins first (aspect error 0, pixel error 1152000), 1280x720 replaces it
                // (pixel error 0), and 640x480 (aspect error 0.44) is skipped.
                if (aspectError + 0.01 < lastAspect || (Math.abs(aspectError - lastAspect) < 0.01 && pixelError < lastPixels)) {
                    lastAspect = aspectError;
                    lastPixels = pixelError;
                    index = i;
                }
            }
            if (index >= 0) {
                previewWidth = supportedPreviewSizes.get(index).width;
                previewHeight = supportedPreviewSizes.get(index).height;
            } else {
                // An empty size list leaves index at -1; the camera is released before returning
                // null so it is not left open.
                camera.release();
                return null;
            }

            // Hook called after the preview size is chosen but before any parameters are applied
            // to the camera.
            onCameraOpened(cameraId);


            params.setPreviewSize(previewWidth, previewHeight);

            this.cameraId = cameraId;

            // 预览帧率范围保持相机默认值，超出目标帧率的帧在 onFrameAvailable 中丢弃
            List<int[]>  fpsRangeList = params.getSupportedPreviewFpsRange();

            float targetMinFrameRate = frameRate * 1000;

            for (int i = 0; i < fpsRangeList.size(); i++) {

               int[] rate = fpsRangeList.get(i);

               if (targetMinFrameRate  >= rate[0]) {

                   fpsRangeList.get(i);
               }
           }

            frameRateLimited = true;

            //手动设置曝光值
            if ((exposure != -1) && (params.isAutoExposureLockSupported())) {

                //在这里调节
                int minExposureCompensation = params.getMinExposureCompensation();

                int maxExposureCompensation = params.getMaxExposureCompensation();

                // Float division maps exposure onto the compensation range: 0 gives the minimum,
                // 50 gives 0, 100 gives the maximum. For example, exposure 25 with a minimum of
                // -12 gives (25/50) * -12 = -6.
                if (exposure <= 50) {
                    params.setExposureCompensation((int) (((50 - exposure) / 50) * minExposureCompensation));
                } else {
                    params.setExposureCompensation((int) (((exposure - 50) / 50) * maxExposureCompensation));
                }

            }

            // setParameters is tried twice; if the retry also throws, the camera is released and
            // null is returned, so drawFrame treats it as an open failure.
            try {
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    camera.setParameters(params);
                } catch (RuntimeException e1){  //设置参数失败，直接释放摄像头，避免后面预览使用的时候报错
                    e1.printStackTrace();
                    camera.release();
                    camera = null;
                }
            }
            if (camera != null) {

                camera.setErrorCallback(this);

                // Read back from the camera so previewSize reflects the size the device accepted.
                previewSize = camera.getParameters().getPreviewSize();
            }
        }

        return camera;
    }

    /**
     * Binds the camera's external texture on unit 0, matching the sampler value set in
     * passShaderValues.
     */
    protected void bindExternalTexture() {

        // 绑定摄像头输出纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture_in);
    }

    /**
     * Stores the render size and flags it so drawFrame rebuilds the vertices before its next draw;
     * no GL work happens here.
     */
    @Override
    public void setRenderSize(int width, int height) {

        this.width = width;
        this.height = height;

        this.renderSizeDirty = true;                                       // dirty

    }

    /**
     * Called for each camera image. Status 1 is reported before the previewing check, so a frame
     * arriving during start-up still counts. Camera timestamps are converted to microseconds and
     * wall-clock time since the first frame is captured here, on the callback thread, so the
     * queued block compares both as of arrival.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture texture) {


        if(!firstFrameReported && cameraListener != null) {
            cameraListener.onGLCameraStatus(1);     // 收到摄像头帧
            firstFrameReported = true;
        }

        if (!previewing) {
            return;
        }

        final long timestampUs = texture.getTimestamp() / 1000;

        final long ts = System.nanoTime() / 1000;

        if (baseTimeus == 0) {
            baseTimeus = ts;
        }
        final long tsDiff = ts - baseTimeus;

        ProcessQueue.ExecuteBlock executeBlock = new ProcessQueue.ExecuteBlock() {

            @Override
            public void execute() {

                // 重启处理
                if (pauseTimeus != 0) {

                    // Runs once after a pause recorded by stopPreview while recording, or by
                    // drawFrame. The gap is added to the offset so timestamps resume at
                    // mCurTimestampus plus the gap, and the frames the gap would hold at frameRate
                    // are credited to the count. Example: paused at 10 s after 300 frames with a 2
                    // s gap at 30 fps gives offset 12000000 us and baseTimestampus 360.
                    long diffUs = System.nanoTime() / 1000 - pauseTimeus;

                    timestampOffsetus = mCurTimestampus + diffUs;

                    baseTimestampus = frameCount + (long)(diffUs / 1e6 * frameRate);

                    firstFrameTs = 0;

                    mCurTimestampus = timestampOffsetus;

                    pauseTimeus = 0;
                }

                // Latches the newest camera image into texture_in; failures are ignored and the
                // previous matrix is kept.
                try {

                    surfaceTexture.updateTexImage();

                    surfaceTexture.getTransformMatrix(transformMatrix);

                } catch (Exception e) {

                }

                markAsDirty();

                // First frame since a (re)start: later frames are measured from its camera
                // timestamp, and the count resumes from baseTimestampus, which is then cleared.
                if (firstFrameTs == 0) {

                    firstFrameTs = timestampUs;

                    frameCount = baseTimestampus;

                    baseTimestampus = 0;
                }

                // Continuous timestamp: camera time since the first frame plus the accumulated
                // offset.
                mCurTimestampus = timestampUs - firstFrameTs + timestampOffsetus;

                long diffUs = Math.abs(tsDiff - mCurTimestampus);

                // When the timestamp strays more than 0.5 s from wall-clock elapsed time, the
                // offset absorbs the gap. Example: mCurTimestampus 1000000 with tsDiff 2000000
                // adds 1000000 to the offset and sets mCurTimestampus to 2000000.
                if (diffUs > 500000) {          //如果实际时间差和ts时间差值大于500ms，
                    timestampOffsetus += tsDiff - mCurTimestampus;
                    mCurTimestampus = tsDiff;
                }


                // A frame is dropped when the average rate would exceed frameRate: at 30 fps,
                // frameCount 31 at 1.0 s gives 31 > 30, so the frame is dropped. At 0 s a zero
                // count gives NaN, which fails the comparison, so that frame is drawn; a non-zero
                // count gives infinity and is dropped.
                if (previewing) {
                    // 跳帧处理
                    boolean canDraw = !(frameRateLimited && (float) frameCount / (mCurTimestampus / 1e6f) > frameRate);

                    if (canDraw) {

                        ++frameCount;
                        onDrawFrame();

                    } else {

                        ++droppedFrames;
                    }
                }
            }
        };

        boolean isEnd = false;

        // Submission is retried until runAsyncOnVideoProcessContext returns true, which can keep
        // the callback thread looping here.
        while (!isEnd) {

            isEnd = runAsyncOnVideoProcessContext(executeBlock);
        }
    }

    /**
     * Tears down everything this source owns: preview stops, the camera is detached and released,
     * the landmark detector's GL state and instance are released, the SurfaceTexture and external
     * texture are freed, and the music player is stopped and released. glDeleteTextures only takes
     * effect with a current GL context on the calling thread.
     */
    @Override
    public void destroy() {
        super.destroy();
        previewing = false;

        if (camera != null) {
            camera.stopPreview();

            try {
                camera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }

            synchronized (this) {
                camera.release();
                camera = null;
            }

        }

        LandMark.getInstance().releaseOpenGL();
        LandMark.getInstance().release();

        if (surfaceTexture != null) {

            surfaceTexture.setOnFrameAvailableListener(null);

            surfaceTexture.release();

            surfaceTexture = null;
        }



        if (texture_in != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture_in}, 0);
            texture_in = 0;
        }

        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * Any camera error is forwarded as status 0; the camera itself is not released here.
     */
    @Override
    public void onError(int i, Camera camera) {
        if(cameraListener != null) {
            cameraListener.onGLCameraStatus(0);     // 摄像头出错
        }
    }

    /**
     * Changes the preview-size target for the next openCamera call; an open camera keeps its size.
     * The render size is seeded from the target only while no render size has been set.
     */
    @Override
    public void setOutputSize(int width, int height) {

        if (this.targetWidth == width && this.targetHeight == height) {
            return;
        }

        this.targetWidth = width;

        this.targetHeight = height;

        if (srcWidth == 0 && srcHeight == 0) {
            srcWidth = targetWidth;
            srcHeight = targetHeight;
        }
    }

    /**
     * Index 0 selects off, 1 torch, 2 auto, each only when the mode it checks is listed; any other
     * index reapplies unchanged parameters. Returns false only when a camera is open and lists no
     * flash modes, and true otherwise, including when no camera is open.
     */
    @Override
    public boolean setFlashModel(int flashModelIndex) {

        if(camera != null  ) {

            Camera.Parameters parameters = camera.getParameters();

            List<String> list = parameters.getSupportedFlashModes();

            if(list == null || list.isEmpty()) { return false;}

            if (flashModelIndex == 0 &&  list.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                // turn off
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            } else if (flashModelIndex == 1 &&  list.contains(Camera.Parameters.FLASH_MODE_ON)) {
                // turn on
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

            } else if (flashModelIndex == 2 &&  list.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                // auto
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);

            }

            camera.setParameters(parameters);

        }

        return true;
    }

    /**
     * Takes effect at the next frame's drop check and pause credit.
     */
    @Override
    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Switches between front and back cameras. Pending GL work is flushed; then, on the video
     * process context, the facing is flipped and a start is marked pending, so the next drawFrame
     * closes the current camera and opens the other one. Ignored while a start is already pending
     * or when no camera is open.
     */
    @Override
    public void changeCameraPos() {

        FastImageContext.getInstance().flushQueue();

        ProcessQueue.ExecuteBlock executeBlock = new ProcessQueue.ExecuteBlock() {

            @Override
            public void execute() {

                if (pendingStart) {
                    return;
                }

                if (camera == null) {

                    return;
                }

                if (cameraFacing == FACING_FRONT) {

                    cameraFacing = FACING_BACK;

                } else {

                    cameraFacing = FACING_FRONT;
                }

                pendingStart = true;

                firstFrameReported = false;
            }
        };

        runSyncOnVideoProcessContext(executeBlock);
    }

    /**
     * Starts or restarts preview. The landmark sensor is enabled and pending GL work flushed; then
     * a synchronous block marks the start pending, restarts paused music from musicStartPos and
     * calls onDrawFrame, and drawFrame's pending branch opens the camera. A second call before
     * that branch runs is ignored.
     */
    @Override
    public void startPreview() {

        LandMark.getInstance().enableSensor();

        FastImageContext.getInstance().flushQueue();

        ProcessQueue.ExecuteBlock executeBlock = new ProcessQueue.ExecuteBlock() {

            @Override
            public void execute() {

                if (pendingStart) {
                    return;
                }

                pendingStart = true;

                firstFrameReported = false;

                // 重新播放背景音乐
                if (musicPlayer != null && !musicPlayer.isPlaying()) {
                    musicPlayer.seekTo(musicStartPos);
                    musicPlayer.start();
                }

                onDrawFrame();
            }
        };

        runSyncOnVideoProcessContext(executeBlock);
    }

    /**
     * After each draw, when that detector type is selected, the rendered output texture and the
     * current timestamp are passed to the landmark detector at the current render size.
     */
    @Override
    protected void afterDraw() {
        super.afterDraw();
        if (faceDetectorType == FaceDetectorType.BYTEDANCE) {
            LandMark.getInstance().initOpenGL(getWidth(), getHeight());
            LandMark.getInstance().setImageSize(getWidth(), getHeight());
            LandMark.getInstance().setTargetSize(getWidth(), getHeight());
            LandMark.getInstance().detectorTexture(texture_out[0], mCurTimestampus);
        }
    }

    /**
     * Stops preview synchronously on the video process context. While recording, counters are kept
     * and the pause start is noted so the timeline continues after a restart; otherwise all timing
     * state is reset and the next start begins from zero. The camera is released, the frame
     * listener removed (drawFrame reattaches it), landmark GL state cleared and music paused.
     */
    @Override
    public void stopPreview() {

        LandMark.getInstance().disableSensor();

        ProcessQueue.ExecuteBlock executeBlock = new ProcessQueue.ExecuteBlock() {

            @Override
            public void execute() {

                previewing = false;
                firstFrameTs = 0;

                if (recording) {
                    pauseTimeus = System.nanoTime() / 1000;
                } else {

                    frameCount = 0;
                    baseTimestampus = 0;
                    timestampOffsetus = 0;
                    pauseTimeus = 0;
                    baseTimeus = 0;
                }


                if (camera != null) {
                    camera.stopPreview();

                    try {
                        camera.setPreviewTexture(null);
                    } catch (IOException e) {
                    }

                    surfaceTexture.setOnFrameAvailableListener(null);

                    synchronized (this) {
                        camera.release();
                        camera = null;
                    }
                }

                LandMark.getInstance().releaseOpenGL();
                LandMark.getInstance().clear();

                if (musicPlayer != null && musicPlayer.isPlaying()) {

                    musicPlayer.pause();
                }
            }
        };

        runSyncOnVideoProcessContext(executeBlock);
    }

    @Override
    public void onResume() {

        reInitialize();
    }

    /**
     * Empty: frames arrive through the SurfaceTexture, and no preview callback is registered in
     * the code here.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }

    /**
     * Samples the camera's external OES texture, which needs the extension directive and
     * samplerExternalOES instead of sampler2D.
     */
    @Override
    public String getFragmentShader() {    // 摄像头调用了OES扩展

        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES u_Texture0;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n" +
                "}\n";
    }

    /**
     * Texture coordinates are multiplied by u_Matrix, the SurfaceTexture transform, so the sampled
     * region follows the orientation and crop that the camera producer reports; positions pass
     * through unchanged.
     */
    @Override
    public String getVertexShader() {

        /*变换矩阵*/
        return "uniform mat4 u_Matrix;\n" +
                "attribute vec4 a_Positon;\n" +
                "attribute vec2 a_TexCoord;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "   vec4 texPos = u_Matrix * vec4(a_TexCoord, 1, 1);\n" +
                "   v_TexCoord = texPos.xy;\n" +
                "   gl_Position = a_Positon;\n" +
                "}\n";
    }

    /**
     * Stores the flag for future openCamera calls and asynchronously applies the matching focus
     * mode to any open camera.
     */
    @Override
    public void enableAutoFocus(boolean autoFocusEnabled) {

        this.autoFocusEnabled = autoFocusEnabled;

        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (camera == null) return;
                Camera.Parameters parameters = camera.getParameters();
                // auto focus
                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                if (CameraImageSource.this.autoFocusEnabled) {
                    if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                } else {
                    if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    }
                }
                camera.setParameters(parameters);
            }
        });
    }

    @Override
    public void setTouchedFocus(float x, float y, float maxZoomLevel) {

    }

    @Override
    public void setSrcRenderAspect(int width, int height) {

    }

    /**
     * With a start pending, the current camera is closed and a new one opened, and nothing is
     * drawn this pass. If opening fails, status 0 is reported and pendingStart stays set, so the
     * next drawFrame tries again. Otherwise dirty vertices are rebuilt before the base class
     * draws.
     */
    @Override
    public void drawFrame() {       // 渲染前处理

        if (this.pendingStart) {

            if (camera != null) {
                camera.stopPreview();
                try {
                    camera.setPreviewTexture(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                synchronized (this) {
                    camera.release();
                    camera = null;
                }
            }

            camera = openCamera();			// 打开摄像头设备

            if (camera == null) {

                if(cameraListener != null) {

                    cameraListener.onGLCameraStatus(0);     // 摄像头打开失败
                }

                return;
            }

            // Errors from attaching or starting the camera are swallowed; previewing is still set
            // below.
            try {

                this.surfaceTexture.setOnFrameAvailableListener(this);

                camera.setPreviewTexture(surfaceTexture);		// 设定摄像头预览数据输出至SurfaceTexture

                camera.startPreview();

                // Status 2 is reported only for a fresh start; after a resume while recording,
                // frameCount is non-zero.
                if (cameraListener != null && this.frameCount == 0) {

                    cameraListener.onGLCameraStatus(2);     // 预览已开始
                }


            } catch (IOException | RuntimeException e) {

            }

            previewing = true;

            // Reapplies srcWidth x srcHeight; setRenderSize runs only if that differs from the
            // current size.
            updateRenderSize(srcWidth, srcHeight);

            pendingStart = false;

            // A restart with frames already counted and no pause recorded, for example after
            // changeCameraPos, is treated as a pause from now, so onFrameAvailable shifts
            // timestamps by the time until the new camera's first frame.
            if (pauseTimeus == 0 && frameCount != 0) {

                pauseTimeus = System.nanoTime() / 1000;
            }

        } else {

            if (renderModeDirty || renderSizeDirty) {

                updateRenderVertices();

                renderModeDirty = false;      // update finish

                renderSizeDirty = false;
            }

            super.drawFrame();
        }
    }

    /**
     * Looks up u_Matrix after the base handles are set up.
     */
    @Override
    public void initShaderHandles() {

        super.initShaderHandles();

        matrixHandle = GLES20.glGetUniformLocation(programHandle, MATRIX_UNIFORM_NAME);
    }

    /**
     * Recreates the external OES texture and its SurfaceTexture for the current GL context,
     * discarding any previous pair. Linear filtering and edge clamping are set; the frame listener
     * is attached later, by drawFrame.
     */
    @Override
    public void initWithGLContext() {

        super.initWithGLContext();

        int[] textures = new int[1];

        if (surfaceTexture != null) {

            surfaceTexture.setOnFrameAvailableListener(null);

            surfaceTexture.release();

            surfaceTexture = null;
        }

        if (texture_in > 0) {

            textures[0] = texture_in;

            GLES20.glDeleteTextures(1, textures, 0);
        }

        GLES20.glGenTextures(1, textures, 0);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        texture_in = textures[0];

        surfaceTexture = new SurfaceTexture(texture_in);
    }

    /**
     * A stride of 8 bytes is two floats per vertex, and buffers are rewound to 0 before each
     * upload. Texture coordinates come from textureVertices[curRotation], the sampler uses unit 0
     * as bound by bindExternalTexture, and the latest transform matrix is uploaded.
     */
    @Override
    public void passShaderValues() {

        ((Buffer) renderVertices).position(0);

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);

        GLES20.glEnableVertexAttribArray(positionHandle);

        ((Buffer) textureVertices[curRotation]).position(0);

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);

        GLES20.glEnableVertexAttribArray(texCoordHandle);

        bindExternalTexture();

        GLES20.glUniform1i(textureHandle, 0);

        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, transformMatrix, 0);
    }

    /**
     * Builds the clip-space quad from the preview size, render mode and render size, first passing
     * the same mapping to the landmark detector. Returns without change until openCamera has set
     * previewSize.
     */
    @Override
    public void updateRenderVertices() {

        float[] vertices;

        if(previewSize == null){

            return;
        }

        int imageWidth  = previewSize.width;

        int imageHeight = previewSize.height;

        LandMark.getInstance().setRenderMode(renderMode);
        LandMark.getInstance().setRotation(curRotation);
        LandMark.getInstance().setImageSize(imageWidth, imageHeight);
        LandMark.getInstance().setTargetSize(getWidth(), getHeight());


        // Image aspect in output orientation: width and height swap when curRotation is odd, so a
        // 1280x720 preview at rotation 1 gives 0.5625.
        float textureAspect = curRotation % 2 == 0 ? (float) imageWidth / (float) imageHeight : (float) imageHeight / (float) imageWidth;
        float surfaceAspect = (float) this.getWidth() / (float) this.getHeight();

        switch (renderMode) {

            case 1: {    // whole image visible inside the surface

                float scaleX, scaleY;

                // Fit: the relatively wider side spans -1..1 and the other shrinks. A 0.5625 image
                // on a 1080x1080 surface gives scaleX 0.5625 and scaleY 1, leaving bars left and
                // right.
                if (textureAspect > surfaceAspect) {

                    scaleX = 1;

                    scaleY = surfaceAspect / textureAspect;

                } else {

                    scaleX = textureAspect / surfaceAspect;

                    scaleY = 1;

                }

                vertices = new float[] {

                    -scaleX, -scaleY,
                    scaleX,  -scaleY,
                    -scaleX, scaleY,
                    scaleX,  scaleY,
                };

                setRenderVertices(vertices);

                break;
            }

            case 2: {    // image covers the surface, overflow is cropped

                float scaleX, scaleY;
                // Fill: the quad extends past -1..1 on one axis and clipping crops it. The same
                // 0.5625 image on a square surface gives scaleX 1 and scaleY 1.778.
                if (textureAspect > surfaceAspect) {
                    scaleX = textureAspect / surfaceAspect;
                    scaleY = 1;
                } else {
                    scaleX = 1;
                    scaleY = surfaceAspect / textureAspect;
                }
                vertices = new float[] {
                        -scaleX, -scaleY,
                        scaleX,  -scaleY,
                        -scaleX, scaleY,
                        scaleX,  scaleY,
                };

                setRenderVertices(vertices);

                break;
            }

            case 0: {    // stretch to the whole surface

                setRenderVertices(new float[] {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f});

                break;
            }
        }
    }

    /**
     * Applied on the video process context; the next drawFrame rebuilds the vertices only if the
     * mode actually changed.
     */
    @Override
    public void updateRenderMode(final int renderMode) {

        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {

            @Override
            public void execute() {
                if (CameraImageSource.this.renderMode != renderMode) {
                    CameraImageSource.this.renderMode = renderMode;
                    CameraImageSource.this.renderModeDirty = true;
                }
            }
        });

    }

    /**
     * Skips setRenderSize when the size is unchanged, so no vertex rebuild is flagged.
     */
    protected void updateRenderSize(int srcWidth, int srcHeight) {

        if (this.getWidth() != srcWidth || this.getHeight() != srcHeight) {
            this.setRenderSize(srcWidth, srcHeight);
        }
    }

    /**
     * Asynchronous; stores the render size so the next camera start reapplies it, and applies it
     * now.
     */
    @Override
    public void setSrcRenderSize(int width, int height) {

        final int srcWidth = width, srcHeight = height;

        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                CameraImageSource.this.srcWidth = srcWidth;
                CameraImageSource.this.srcHeight = srcHeight;
                CameraImageSource.this.updateRenderSize(srcWidth, srcHeight);
            }
        });
    }

    /**
     * Synchronous, so mode and size are both set before the call returns and one vertex rebuild
     * covers both.
     */
    @Override
    public void setSrcRenderModeAndSize(int renderMode, int width, int height) {

        final int renderModeToUse = renderMode, srcWidth = width, srcHeight = height;
        runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (CameraImageSource.this.renderMode != renderModeToUse) {
                    CameraImageSource.this.renderMode = renderModeToUse;
                    CameraImageSource.this.renderModeDirty = true;
                }
                CameraImageSource.this.srcWidth = srcWidth;
                CameraImageSource.this.srcHeight = srcHeight;
                CameraImageSource.this.updateRenderSize(srcWidth, srcHeight);
            }
        });
    }

    /**
     * Does nothing once the context has been cleared; otherwise selects the detector type for
     * afterDraw and initialises the landmark instance with it.
     */
    @Override
    public void setFaceDetect(FaceDetectorType type) {
        if (contextRef == null) return;
        Context context = contextRef.get();
        if (context == null) return;
        faceDetectorType = type;
        LandMark.getInstance().setFaceDetector(type, context);
        LandMark.getInstance().init();
    }

    /**
     * Empty hook run by openCamera after a preview size is chosen and before parameters are
     * applied.
     */
    protected void onCameraOpened(int cameraId) {

    }

    /**
     * music path
     */
    private String musicPath;

    /**
     * music play position
     */
    private int musicStartPos, musicSeekPos;

    /**
     * music player
     */
    public MediaPlayer musicPlayer;

    /**
     * Sets, replaces or, with a null path, removes looping background music. Returns -1 without
     * doing anything unless previewing, and otherwise returns 0 even if loading fails. Resetting
     * firstFrameTs and frameCount makes the next frame the new time origin. start is saved for
     * restarts in startPreview and used as the initial seek when positive.
     */
    @Override
    public int addMusic(final String musicPath, final int start, final int playerStart) {

        if (!previewing) {
            return -1;
        }

        ProcessQueue.ExecuteBlock executeBlock = new ProcessQueue.ExecuteBlock() {

            @Override
            public void execute() {

                CameraImageSource.this.musicPath = musicPath;

                CameraImageSource.this.musicStartPos = start;

                CameraImageSource.this.musicSeekPos = playerStart;

                firstFrameTs = 0;

                frameCount = 0;

                if (CameraImageSource.this.musicPath == null) {     // 配乐置空

                    if (musicPlayer != null) {

                       musicPlayer.release();

                       musicPlayer = null;
                    }

                    return;
                }

                // An existing player is stopped and reset so it can accept a new data source.
                if (musicPlayer == null) {

                    musicPlayer = new MediaPlayer();

                } else {

                    musicPlayer.stop();

                    musicPlayer.reset();
                }

                try {


                    musicPlayer.setDataSource(musicPath);

                    musicPlayer.prepare();

                    musicPlayer.setLooping(true);

                    musicPlayer.start();

                    if (start > 0) {

                        musicPlayer.seekTo(start);
                    }

                } catch (IOException e) {

                   e.printStackTrace();
                }
            }
        };

        runSyncOnVideoProcessContext(executeBlock);

        return 0;
    }

    @Override
    public void setMusicVolume(float volume) {

    }

    @Override
    public String getMusicPath() {

        return musicPath;
    }

    /**
     * Playback position in milliseconds, or 0 when there is no player.
     */
    @Override
    public int getMusicCurPos() {

        if (musicPlayer != null) {
            return musicPlayer.getCurrentPosition();
        }

        return 0;
    }

    /**
     * Read by stopPreview to decide whether to keep timing state across a pause.
     */
    @Override
    public void setRecord(boolean recording) {
        this.recording = recording;
    }

    public boolean recording = false;

    /**
     * Shifts every later timestamp by delta microseconds, because onFrameAvailable adds
     * timestampOffsetus to each frame's time.
     */
    @Override
    public void adjustTimeStampDelta(long delta) {

        this.timestampOffsetus += delta;

    }
}
