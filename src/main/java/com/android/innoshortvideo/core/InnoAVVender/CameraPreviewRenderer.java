/*
 * Camera image source that can route preview frames through a vendor beauty renderer before
 * drawing. drawFrame does two jobs. While pendingStart is set it (re)opens the camera, installs a
 * buffered preview callback and starts preview, then returns without drawing. Otherwise it draws
 * the current frame. Each callback clones the frame into latestFrame, gives the buffer back to the
 * camera, and schedules a block on the video process context. That block keeps presentation
 * timestamps continuous across pauses, optionally runs face detection, applies the frame-rate
 * limit and triggers a draw. When a renderer exists, drawing swaps in the renderer's output
 * texture and uses plain 2D shaders. stopPreview and destroy release the camera and related
 * resources.
 */
package com.android.innoshortvideo.core.InnoAVVender;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.FURenderer;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.FaceUBeautyParams;
import com.android.innoshortvideo.core.InnoAVVender.sticker.InnoStickerRenderer;

import java.io.IOException;

import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.input.FaceDetectorType;
import sdk.android.innshortvideo.innimageprocess.input.LandMark;
import sdk.android.innshortvideo.innimageprocess.input.CameraImageSource;

public class CameraPreviewRenderer extends CameraImageSource {
    /**
     * Makes initVenderResource run once per preview start. stopPreview clears it after destroying
     * vendor resources, so the next start initializes them again.
     */
    private boolean resourcesInitialized = false;
    /**
     * Null unless rendererType is 0. Null selects the superclass shaders and the external OES
     * texture target.
     */
    private IVenderRender   renderer;
    /**
     * Facing and sensor angle are recorded by onCameraOpened and passed to renderer.onCameraChange
     * at start.
     */
    private int cameraFacing2 = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int sensorOrientation;
    private static final int BUFFER_COUNT = 3;
    private byte[][] previewBuffers;
    /**
     * Written by the camera callback and read by drawFrame on another thread; null until the first
     * frame arrives.
     */
    private volatile byte[] latestFrame;

    public CameraPreviewRenderer(Context context, int rendererType, FaceUBeautyParams params) {
        super(context);
        // Only type 0 builds an FURenderer: MODE_TWO input, synchronous and non-strict tracking,
        // one face.
        if (rendererType == 0)
            renderer = new FURenderer.Builder(context)
                    .inputMode(VenderModes.MODE_TWO)
                    .asyncTrackFace(false)
                    .strictTracking(false)
                    .maxFaces(1).build(params);
    }

    public CameraPreviewRenderer(Context context, int w, int h,  int rendererType, FaceUBeautyParams params) {
        super(context, w, h);
        if (rendererType == 0)
            renderer = new FURenderer.Builder(context)
                    .inputMode(VenderModes.MODE_TWO)
                    .asyncTrackFace(false)
                    .strictTracking(false)
                    .maxFaces(1).build(params);
    }

    /**
     * Null whenever renderer is null or is another type.
     */
    public IVenderController getController() {
        if (renderer instanceof  FURenderer || renderer instanceof InnoStickerRenderer)
            return (IVenderController)renderer;
        return null;
    }

    @Override
    public void bindExternalTexture() {
        // Bind the input texture to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // With a renderer, texture_in holds the renderer's output during drawing, so it is bound
        // as a 2D texture rather than the camera's external texture.
        GLES20.glBindTexture(renderer != null ? GLES20.GL_TEXTURE_2D : GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture_in);
    }

    @Override
    public void onCameraOpened(int index) {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        Camera.getCameraInfo(index, ci);
        cameraFacing2 = ci.facing;
        sensorOrientation = ci.orientation;
        // Front is decided by comparing the camera index with CAMERA_FACING_FRONT.
        LandMark.getInstance().setFrontCamera(index == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @Override
    public void drawFrame() {
        // A restart first tears down any open camera. The callback and preview texture are
        // detached before release.
        if(pendingStart){
            if (camera != null) {
                camera.stopPreview();
                // Cleared so that buffers are reallocated for the new camera's preview size.
                previewBuffers = null;
                try {
                    camera.setPreviewTexture(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        camera.setPreviewCallbackWithBuffer(null);
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                synchronized (this) {
                    camera.release();
                    camera = null;
                }
            }
            camera = openCamera();
            // On open failure it reports status 0 and returns with pendingStart still set, so the
            // next drawFrame tries again.
            if(camera == null){
                if(cameraListener != null){
                    cameraListener.onGLCameraStatus(0);
                }
                return;
            }
            try {
                if(previewBuffers == null){
                    // Each buffer holds 12 bits per pixel; 1280x720 needs 1,382,400 bytes.
                    previewBuffers = new byte[BUFFER_COUNT][previewSize.width * previewSize.height * 3 / 2];
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                    camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera cameraIn) {
                            // Frames from a camera being replaced, or arriving while a restart is
                            // pending, only trigger a redraw.
                            if(pendingStart || cameraIn != camera ) {      // stopPreview camera ing
                                onDrawFrame();
                                return;
                            }

                            // Status 1 is reported once, but only when a listener is present;
                            // otherwise the next frame tries again.
                            if(!firstFrameReported){
                                if(cameraListener != null) {
                                    cameraListener.onGLCameraStatus(1);
                                    firstFrameReported = true;
                                }
                            }
                            // While not previewing, the buffer is not handed back to the camera.
                            if(!previewing){
                                return;
                            }
                            // The copy lets the camera reuse its buffer at once, while detection
                            // and the renderer keep using this frame.
                            final byte[] frame = data.clone();
                            latestFrame = frame;
                            camera.addCallbackBuffer(data);
                            runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                                @Override
                                public void execute() {
                                    // Wall-clock microseconds; filltime is the wall time since the
                                    // first processed frame.
                                    long timeus = System.nanoTime()/1000;
                                    if(baseTimeus == 0) {
                                        baseTimeus = timeus;
                                    }
                                    long filltime = timeus - baseTimeus;
                                    // First frame after a pause: offset is the paused span, and
                                    // timestamps continue from the last one plus that span.
                                    // baseTimestampus adds the frames the gap would have held. For
                                    // example, 90 frames and a 2 s pause at 30 fps give 150.
                                    if (pauseTimeus != 0) {
                                        long offset = System.nanoTime()/1000 - pauseTimeus;
                                        timestampOffsetus = mCurTimestampus + offset;
                                        baseTimestampus = frameCount + (long)((offset/1000000.0)*frameRate);
                                        firstFrameTs = 0;
                                        mCurTimestampus = timestampOffsetus;
                                        pauseTimeus = 0;
                                    }
                                    long presentationTimeUs = surfaceTexture.getTimestamp() / 1000;
                                    // acquire and lock the textureID
                                    try{
                                        // Failures are ignored; the source is still marked dirty.
                                        surfaceTexture.updateTexImage();
                                        surfaceTexture.getTransformMatrix(transformMatrix);
                                    }catch(Exception e){
                                    }
                                    markAsDirty();
                                    // Anchors to the first camera timestamp after a start or
                                    // resume, and loads frameCount with the value prepared above.
                                    if (firstFrameTs == 0) {
                                        firstFrameTs = presentationTimeUs;
                                        frameCount = baseTimestampus;
                                        baseTimestampus = 0;
                                    }
                                    long lastts = mCurTimestampus;
                                    // Stream time is camera time since the anchor plus the
                                    // accumulated offset.
                                    mCurTimestampus = (presentationTimeUs-firstFrameTs) + timestampOffsetus;
                                    // If stream time drifts more than 0.5 s from wall time, it
                                    // snaps to wall time and folds the difference into the offset.
                                    // Example: filltime 10,000,000 and mCurTimestampus 9,200,000
                                    // give a difference of 800,000, so the offset grows by
                                    // 800,000.
                                    if (Math.abs(filltime - mCurTimestampus) > 500000) { /// 0.5秒
                                        timestampOffsetus += (filltime - mCurTimestampus);
                                        mCurTimestampus = filltime;
                                    }
                                    if (faceDetectorType == FaceDetectorType.MNN && previewSize != null)
                                        detectFaces(frame, previewSize.width, previewSize.height, mCurTimestampus);

                                    if(previewing){
                                        boolean drop = false;
                                        if (frameRateLimited) {
                                            // Average rate is frames drawn per second of stream
                                            // time. Example: 61 frames at 2,000,000 us is 30.5,
                                            // which is dropped at a limit of 30. At time 0 the
                                            // division gives Infinity (drop) or, with 0 frames,
                                            // NaN (draw).
                                            float fps = frameCount/(mCurTimestampus/1000000.0f);
                                            if (fps > frameRate) {
                                                drop = true;
                                            }
                                        }
                                        if (drop) {
                                            // Dropped frames do not add to frameCount, so the
                                            // average falls back under the limit.
                                            droppedFrames++;
                                        } else {
                                            frameCount++;
                                            onDrawFrame();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // Specify the size of the frames delivered for the initial preview.
                    updateRenderSize(srcWidth,srcHeight);

                    pendingStart = false;
                    // A restart after frames were counted, with no pause recorded, records one now
                    // so the gap is bridged like a pause.
                    if (pauseTimeus == 0 && frameCount !=0) pauseTimeus = System.nanoTime()/1000;

                    previewing = true;

                    // The renderer's onCameraChange queues an update only when facing or
                    // orientation changed.
                    if( renderer != null) {
                        if (!resourcesInitialized) {
                            renderer.initVenderResource();
                            resourcesInitialized = true;
                        }
                        this.renderer.onCameraChange(this.cameraFacing2, this.sensorOrientation);
                    }
                    // Hands every buffer to the camera; the callback requeues each one after
                    // cloning it.
                    for (int i = 0; i < BUFFER_COUNT; i++) {
                        camera.addCallbackBuffer(previewBuffers[i]);
                    }
                }
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
                if(cameraListener != null){
                    // Status 2 is sent only on a fresh start, not on a resume where frameCount is
                    // kept.
                    if( frameCount == 0)
                        cameraListener.onGLCameraStatus(2);
                }
            }catch(IOException | RuntimeException ioe){
            }
            return;
        }
        // The camera texture is saved and texture_in is pointed at the renderer output for
        // super.drawFrame. It is then restored so the next frame still updates the camera texture.
        // latestFrame may be null before the first frame.
        int srcTexture = this.texture_in;
        if( renderer != null) {
            this.texture_in = this.renderer.onDrawFrame(this.latestFrame, this.texture_in, this.previewSize.width, this.previewSize.height);
        }
        // Vertices are rebuilt only after a render mode or size change.
        if (renderModeDirty || renderSizeDirty) {
            updateRenderVertices();
            renderSizeDirty = false;
            renderModeDirty = false;
        }
        super.drawFrame();
        this.texture_in = srcTexture;
    }

    private void detectFaces(byte[] rawImageData, int width, int height, long mCurTimestamp) {
        // Here front-facing is decided by cameraId.
        boolean isFront = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        LandMark.getInstance().detectorPreviewData(rawImageData, width,
                height, sensorOrientation, isFront, mCurTimestamp);
    }

    @Override
    public void startPreview(){
        super.startPreview();
    }

    @Override
    public void stopPreview() {
        //停止人脸识别的Sensor
        LandMark.getInstance().disableSensor();
        // The reset runs on the same context as the frame blocks, and the caller waits for it to
        // finish.
        runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                previewing = false;
                firstFrameTs = 0;
                // While recording, the counters are kept and the pause time is noted, so a resume
                // shifts timestamps. Otherwise all timing state starts over.
                if (recording) {
                    pauseTimeus = System.nanoTime()/1000;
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
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            camera.setPreviewCallbackWithBuffer(null);
                        }
                    } catch (IOException ioe) {
                    }
                    synchronized (this) {
                        camera.release();
                        camera = null;
                    }
                }
                // Clearing the flag lets the next start initialize vendor resources again.
                if (resourcesInitialized && renderer != null) {
                    renderer.destoryVenderResource();
                    resourcesInitialized = false;
                }
                if (musicPlayer != null) {
                    if (musicPlayer.isPlaying())
                        musicPlayer.pause();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Unlike stopPreview, this runs on the calling thread.
        LandMark.getInstance().releaseOpenGL();
        LandMark.getInstance().release();
        previewing = false;
        if (camera != null) {
            camera.stopPreview();
            try {
                camera.setPreviewTexture(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    camera.setPreviewCallbackWithBuffer(null);
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            synchronized (this) {
                camera.release();
                camera = null;
            }
        }

        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                surfaceTexture.release();
            }

            surfaceTexture = null;
        }

        if (texture_in != 0) {
            // Resetting texture_in to 0 keeps a second destroy from deleting the texture twice.
            GLES20.glDeleteTextures(1, new int[]{texture_in}, 0);
            texture_in = 0;
        }

        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }


    @Override
    public String getFragmentShader() {
        // With a renderer, the input is an ordinary 2D texture, so a sampler2D shader replaces the
        // superclass one.
        if (renderer == null)
            return super.getFragmentShader();
        String fs = "" +
                "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n" +
                "}\n";
        return fs;
    }

    @Override
    public String getVertexShader() {
        if (renderer == null)
            return super.getVertexShader();
        // The texture coordinate is extended to (x, y, 1, 1) and transformed by u_Matrix. The
        // position passes through unchanged.
        String vs = "" +
                "uniform mat4 u_Matrix;\n" +
                "attribute vec4 a_Positon;\n" +
                "attribute vec2 a_TexCoord;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "   vec4 texPos = u_Matrix * vec4(a_TexCoord, 1, 1);\n" +
                "   v_TexCoord = texPos.xy;\n" +
                "   gl_Position = a_Positon;\n" +
                "}\n";
        return vs;
    }
}
