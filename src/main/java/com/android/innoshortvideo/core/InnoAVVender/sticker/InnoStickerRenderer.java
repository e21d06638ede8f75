/*
 * Feeds camera frames through the faceunity tracking calls and hands the landmarks and rotation of
 * face 0 to a StickerFilter, which draws the loaded sticker effect. Instances come only from
 * Builder, which copies its settings into the private constructor's result, and setupTracking
 * configures the tracker. Each onDrawFrame first polls tracking status, errors and queued tasks,
 * then tracks, reads face info and renders. When stats are enabled, per-frame tracking time and
 * frame rate are gathered over five-frame windows and reported to the debug listener. release
 * tears the tracker down and drops queued tasks.
 */
package com.android.innoshortvideo.core.InnoAVVender.sticker;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderListener;
import com.android.innoshortvideo.core.InnoAVVender.BaseVenderRender;
import com.faceunity.wrapper.faceunity;
import sdk.android.innshortvideo.innimageprocess.filter.sticker.StickerFilter;

import java.util.Arrays;

public class InnoStickerRenderer extends BaseVenderRender {
    private final static String TAG2 = InnoStickerRenderer.class.getSimpleName();
    public static final int DEFAULT_TRACK_MODE = 1;
    private static final int MAX_FACE_COUNT = 10;
    private static final float FPS_SAMPLE_COUNT = 5;
    private static final float NANOS_PER_MILLI = 1000000.f;
    private StickerFilter stickerFilter;
    private final int[] faceIds = new int[MAX_FACE_COUNT];
    private Context context;
    private int inputFormat = 0;

    /**
     * Reused for every frame and zeroed before each read, as is rotation, so values from an
     * earlier frame are not passed on if a read fills nothing.
     */
    private float[] landmarks = new float[150];
    private float[] rotation = new float[4];
    //debug info

    private int frameCounter = 0;
    private long fpsWindowStartNanos = 0;
    private long trackingNanos = 0;
    private OnFUDebugListener debugListener;
    private boolean statsEnabled = true;
    private long frameStartNanos = 0;
    private InnoStickerRenderer(Context context) {
        this.context = context;
        stickerFilter = new StickerFilter(this.context);

    }

    @Override
    public void setStickerPath(String path) {
        stickerFilter.loadEffect(path);
    }

    /**
     * Caps tracked faces at maxFaces, which build takes from the track mode, and turns off
     * asynchronous and strict tracking. It also resets inputType, the frame count handed to
     * renderFrame.
     */
    public void setupTracking() {
        inputType = 0;
        faceunity.fuSetExpressionCalibration(2);
        // 设置人脸个数
        faceunity.fuSetMaxFaces(maxFaces);

        setAsyncTrackFace(false);

        setStrictTracking(false);
    }

    @Override
    public int onDrawFrame(byte[] data, int format, int w, int h) {
        // A non-positive format or size, or null data, returns 0 before any polling, tracking or
        // stats timing.
        if (format <= 0 || data == null || w <= 0 || h <= 0) {
            return 0;
        }
        // Polling runs first, so queued tasks and status callbacks take effect before this frame
        // is tracked.
        pollTrackingState();
        // The value from Builder.setInputFormat goes into the texture argument of both fuTrackFace
        // and renderFrame.
        int texture = inputFormat;
        // 数据回调给 SDK
        if (statsEnabled) {
            // The span from here to just after renderFrame is added to trackingNanos, which
            // updateFps then averages per frame.
            frameStartNanos = System.nanoTime();
        }
        faceunity.fuTrackFace(data, texture, w, h);
        Arrays.fill(landmarks, 0.0f);
        // The result of the landmarks query for face 0 only decides whether the debug string below
        // is built.
        int isTracking = faceunity.fuGetFaceInfo(0, "landmarks", landmarks);
        int errorCode = faceunity.fuGetSystemError();
        System.out.println(errorCode);
        Arrays.fill(rotation, 0.0F);
        faceunity.fuGetFaceInfo(0, "rotation_raw", rotation);
        if (isTracking > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("landmarks");
            sb.append(isTracking);
            sb.append(landmarks[0]);
            sb.append(", ");
            sb.append(landmarks[1]);
        }
        // inputType++ passes the current count and then advances it, so the first frame after
        // setupTracking or release receives 0.
        int draw = stickerFilter.renderFrame(data,format,texture,w,h,inputType++,landmarks,rotation,cameraFacing);
        if (statsEnabled) {
            trackingNanos += (System.nanoTime() - frameStartNanos);
        }
        return draw;
    }

    /**
     * Resets the counters, then calls fuDestroyAllItems, fuOnDeviceLost and fuDone in that order.
     * Queued tasks are discarded without running.
     */
    public void release() {
        inputType = 0;
        Arrays.fill(faceIds, 0);
        faceunity.fuDestroyAllItems();
        faceunity.fuOnDeviceLost();
        faceunity.fuDone();
        pendingTasks.clear();
    }

    private void pollTrackingState() {
        updateFps();
        IVenderListener listener = this.listener != null ? this.listener.get() : null;
        // face tracking
        int isTracking = faceunity.fuIsTracking();
        // orientationFixed holds the last fuIsTracking value reported, so the listener is called
        // only when that value changes.
        if (listener != null && orientationFixed != isTracking) {
            orientationFixed = isTracking;
            listener.onTrackingStatusChanged(orientationFixed);
        }

        // errors
        int error = faceunity.fuGetSystemError();
        if (error != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("fuGetSystemErrorString ");
            sb.append(faceunity.fuGetSystemErrorString(error));
        }
        if (listener != null && error != 0) {
            listener.onSystemError(faceunity.fuGetSystemErrorString(error));
        }

        // run queued tasks
        while (!pendingTasks.isEmpty()) {
            pendingTasks.remove(0).run();
        }
    }

    private void updateFps() {
        if (!statsEnabled) {
            return;
        }
        // FPS_SAMPLE_COUNT is a float, so the counter is compared as 5.0 and is reset on every
        // fifth frame.
        if (++frameCounter == FPS_SAMPLE_COUNT) {
            frameCounter = 0;
            long now = System.nanoTime();
            // For example, five frames spanning 100,000,000 ns average 20,000,000 ns per frame,
            // and 1,000,000,000 / 20,000,000 gives 50 fps.
            float framesPerSecond = 1000000000.f / ((now - fpsWindowStartNanos) / FPS_SAMPLE_COUNT);
            fpsWindowStartNanos = now;
            // For example, 40,000,000 ns of tracking over five frames averages 8,000,000 ns, and
            // dividing by 1,000,000 gives 8 ms per frame.
            double trackingMillis = trackingNanos / FPS_SAMPLE_COUNT / NANOS_PER_MILLI;
            trackingNanos = 0;

            if (debugListener != null) {
                debugListener.onFpsChange(framesPerSecond, trackingMillis);
            }
        }
    }

    public interface OnFUDebugListener {
        void onFpsChange(double fps, double trackingMs);
    }


    public static class Builder {
        private Context context;
        // track mode
        private int trackMode = DEFAULT_TRACK_MODE;
        private int cameraOrientation = 0;
        private int inputFormat = 0;
        private int trackingWidth = 90;
        private int trackingHeight = 1;
        private OnFUDebugListener debugListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTrackMode(int trackMode) {
            this.trackMode = trackMode;
            return this;
        }
        public Builder setCameraOrientation(int cameraOrientation) {
            this.cameraOrientation = cameraOrientation;
            return this;
        }
        public Builder setInputFormat(int inputFormat) {
            this.inputFormat = inputFormat;
            return this;
        }
        public Builder setTrackingWidth(int trackingWidth) {
            this.trackingWidth = trackingWidth;
            return this;
        }
        public Builder setTrackingHeight(int trackingHeight) {
            this.trackingHeight = trackingHeight;
            return this;
        }

        public Builder setDebugListener(OnFUDebugListener debugListener) {
            this.debugListener = debugListener;
            return this;
        }

        /**
         * Maps by role rather than by name: trackMode becomes the face limit and trackingHeight
         * becomes the cameraFacing passed to renderFrame.
         */
        public InnoStickerRenderer build() {
            InnoStickerRenderer renderer = new InnoStickerRenderer(context);
            renderer.maxFaces = this.trackMode;
            renderer.inputFormat = this.inputFormat;
            renderer.cameraOrientation = this.cameraOrientation;
            renderer.cameraFacing = this.trackingHeight;
            renderer.debugListener = this.debugListener;
            return renderer;
        }
    }
}
