/*
 * Encodes OpenGL textures to H.264 ("video/avc") through a MediaCodec encoder whose input surface
 * is the window surface of a private EGL context that shares objects with the caller's context.
 * start builds the codec, its input surface and then the EGL context on mEncodeQueue. Each encode
 * call draws the texture as a full-screen quad onto that surface with a presentation time, swaps
 * buffers, then drains finished output to the callback as CONFIG, IDR or NORMAL frames with
 * millisecond timestamps. Calls go start, then any number of encode calls, then stop; stop sends
 * end of stream, tears down EGL, drains until the end-of-stream buffer and releases the codec. The
 * object lock guards start, encode, stop and the callback, while mSync guards the pending bitrate
 * change.
 */
package com.brinotia.media.core.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.brinotia.media.core.glutils.OpenGLHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * VideoHWEncode video encode implement with system encode
 */
public class VideoHWEncode implements VideoEncode {

    /**
     * Passes each vertex's 2D position through unchanged and forwards its texture coordinate so
     * the fragment shader samples sTexture at that point.
     */
    private final static String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    gl_Position = position;\n" +
            "}\n";
    private final static String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "   gl_FragColor = texture2D(sTexture, textureCoordinate); \n" +
            "}\n";
    private static final String MIME = "video/avc";
    public static String TAG = "VideoHWEncode";
    protected FloatBuffer renderVertices;
    protected FloatBuffer textureVertices;
    /**
     * Read on the caller's thread and inside blocks run by mEncodeQueue, hence volatile; once stop
     * sets mStopping it stays true, so start and encode refuse work from then on.
     */
    private volatile boolean mStarted = false;
    private volatile boolean mStopping = false;
    private MediaCodec mVideoCodec;
    private VideoEncodeCallback mCallback;
    /**
     * Reused by every dequeueOutputBuffer call, so its offset, size, flags and presentationTimeUs
     * describe only the buffer most recently dequeued.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mVideoWidth;
    private int mVideoHeight;
    private Surface mSurface;
    private ByteBuffer[] mOutputBuffers;
    private EGLConfig mEGLConfig;
    private EGLContext mEGLContext;
    private EGLDisplay mEGLDisplay;
    private EGLSurface mEGLSurface;
    private EGLContext mShareContext;
    private EncodeProcessQueue mEncodeQueue;
    /**
     * -1 means no program exists; draw returns early while it holds, and destoryEGLContext resets
     * it.
     */
    private int mProgramId = -1;
    private int mPosition = -1;
    private int mTextureCoordinate = -1;
    private int mEncodeMode = 1;
    private int mSrcWidth = 0;
    private int mSrcHeight = 0;
    private long mFirstTimeStamp = 0;
    /**
     * Pending bitrate request: 1 or 2 makes encode apply mBitrateAdjust once, after which it is
     * set back to 3, meaning nothing is pending.
     */
    private int mBitrateAdMethod = 3;
    private int mBitrateAdjust = 0;
    private Object mSync = new Object();
    private boolean mAutoBTChangeOn = false;
    private boolean mIsAsync;
    /**
     * Clip-space corners in triangle-strip order bottom-left, bottom-right, top-left, top-right;
     * setRenderVertices() replaces this array when the source size changes.
     */
    private float[] VERTEX = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private float[] TEXTURE = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * Prepares the quad buffers and starts the single worker queue at once; context is only stored
     * here until start hands it to initEGLContext as the share context.
     */
    public VideoHWEncode(EGLContext context, boolean async) {
        mShareContext = context;
        // first set render data
        setRenderVertices(VERTEX);
        // These coordinates line up corner by corner with the render vertices, so (-1,-1) samples
        // (0,0) and (1,1) samples (1,1).
        setTextureVertices(new float[]{
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f,
        });
        mEncodeQueue = new EncodeProcessQueue("VideoHWEncode", 1);
        mEncodeQueue.Start();
        mIsAsync = async;
    }

    private void setRenderVertices(float[] vertices) {
        // A direct buffer in native byte order, four bytes per float, because
        // glVertexAttribPointer reads client memory directly; resetting position to 0 makes GL
        // read from the first vertex.
        renderVertices =
                ByteBuffer.allocateDirect(vertices.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        renderVertices.put(vertices).position(0);
    }

    private void setTextureVertices(float[] vertices) {
        textureVertices =
                ByteBuffer.allocateDirect(vertices.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        textureVertices.put(vertices).position(0);
    }


    /**
     * A failed display or config step returns early, leaving mProgramId at -1 so draw does
     * nothing. mSurface must already be the codec's input surface, as start arranges, because it
     * becomes the EGL window surface. The context requests GLES 2 and shares objects with
     * share_context, which lets a texture id from the caller's context be drawn here.
     */
    private void initEGLContext(EGLContext share_context) {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            return;
        }

        int[] version = new int[2];
        // version receives the major number at index 0 and the minor number at index 1.
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            mEGLDisplay = null;
            return;
        }

        mEGLConfig = OpenGLHelper.getConfig(false, true, mEGLDisplay);
        if (mEGLConfig == null) {
            return;
        }
        mEGLContext =
                EGL14.eglCreateContext(
                        mEGLDisplay,
                        mEGLConfig,
                        share_context,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE},
                        0);

        // Detaches any current context before the window surface is created and made current
        // below.
        if (!EGL14.eglMakeCurrent(
                mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            // failure is ignored
        }
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        try {
            mEGLSurface =
                    EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, mSurface, surfaceAttribs, 0);
        } catch (IllegalArgumentException e) {

        }

        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            // failure is ignored
        }

        // Built while the new context is current, so the program and its attribute locations
        // belong to that context.
        mProgramId = OpenGLHelper.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPosition = GLES20.glGetAttribLocation(mProgramId, "position");
        mTextureCoordinate = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");
    }

    @Override
    public void setVideoEncodeCallback(VideoEncodeCallback cb) {
        synchronized(this) {
            mCallback = cb;
        }
    }

    /**
     * On IOException mVideoCodec stays null, which start checks. targetBt is in kbps, so 2000
     * becomes 2,000,000 bps; targetGop goes to KEY_I_FRAME_INTERVAL, which MediaFormat reads in
     * seconds. COLOR_FormatSurface makes the encoder take input from a Surface, which is why start
     * calls createInputSurface after configure.
     */
    private void createMediaCodec(int targetWidth, int targetHeight, int targetBt, int targetFps, int targetGop) {
        try {
            mVideoCodec = MediaCodec.createEncoderByType(MIME);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mVideoWidth = targetWidth;
        mVideoHeight = targetHeight;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME, targetWidth, targetHeight);

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, targetBt * 1000); //in bps
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, targetFps);
        mediaFormat.setInteger(
                MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(
                MediaFormat.KEY_I_FRAME_INTERVAL, targetGop); // associated with keyframe interval

        mVideoCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * start video encode. continue call will be ignored.
     */
    @Override
    public int start(final int targetWidth, final int targetHeight, final int targetBt, final int targetFps, final int targetGop) {
        synchronized(this) {
            EncodeProcessQueue.ExecuteBlock block = new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    // A second start while running returns here without work, and the outer call
                    // still reports 0 because mStarted is true.
                    if (mStarted || mStopping) {
                        return;
                    }
                    createMediaCodec(targetWidth, targetHeight, targetBt, targetFps, targetGop);
                    if (mVideoCodec == null) {
                        return;
                    }
                    // createInputSurface is only valid after configure and before start, so this
                    // order must hold.
                    mSurface = mVideoCodec.createInputSurface();
                    mVideoCodec.start();
                    // set up EGL rendering onto the codec input surface
                    initEGLContext(mShareContext);
                    mStarted = true;
                }
            };
            // runSync blocks until the codec and EGL are set up. The return value is -1 when
            // setup returned early without starting the encoder.
            mEncodeQueue.runSync(block);
            return mStarted ? 0 : -1;
        }
    }

    /**
     * Draws texture over the whole viewport as a four-vertex triangle strip into mEGLSurface,
     * making the encoder context current first because the queue thread may have had another one
     * current.
     */
    private void draw(int texture) {
        if (mProgramId == -1) {
            return;
        }

        if (mEGLContext == null) {
            return;
        }

        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);

        // The viewport is the encoder frame size, not the source size, so the quad is scaled to
        // the output frame.
        GLES20.glViewport(0, 0, mVideoWidth, mVideoHeight);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Clear to black
        GLES20.glClearColor(0f, 0f, 0f, 1f);

        GLES20.glUseProgram(mProgramId);

        // Bind the texture to this unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        // Enable the "position" vertex attribute.
        GLES20.glEnableVertexAttribArray(mPosition);

        // Prepare the triangle coordinate data.
        GLES20.glVertexAttribPointer(
                mPosition,
                2,
                GLES20.GL_FLOAT,
                false,
                2 * 4,
                renderVertices);

        // Enable the "inputTextureCoordinate" attribute.
        GLES20.glEnableVertexAttribArray(mTextureCoordinate);

        // Prepare the texturecoordinates.
        GLES20.glVertexAttribPointer(
                mTextureCoordinate,
                2,
                GLES20.GL_FLOAT,
                false,
                2 * 4,
                textureVertices);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // disable set data.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(mPosition);
        GLES20.glDisableVertexAttribArray(mTextureCoordinate);
    }

    /**
     * Pulls every ready output buffer without waiting (timeout 0). With last false it stops at the
     * first INFO_TRY_AGAIN_LATER; with last true it keeps polling until a buffer flagged
     * END_OF_STREAM has been handled. Each buffer's bytes from offset to offset + size are copied
     * into a new array before the buffer goes back to the codec, so the callback holds data later
     * frames cannot overwrite.
     */
    private void dequeueFrames(boolean last) {
        mOutputBuffers = mVideoCodec.getOutputBuffers();

        while (true) {
            int index = mVideoCodec.dequeueOutputBuffer(mBufferInfo, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!last) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                mOutputBuffers = mVideoCodec.getOutputBuffers();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // nothing to do, keep draining
            } else if (index >= 0) {
                ByteBuffer byteBuffer = mOutputBuffers[index];
                if (byteBuffer == null) {
                    return;
                }
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // SPS/PPS 数据以 CONFIG 类型回调，交由上层统一处理
                    byteBuffer.position(mBufferInfo.offset);
                    byteBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    byte[] outData = new byte[mBufferInfo.size];
                    byteBuffer.get(outData, 0, outData.length);
                    if (mCallback != null) {
                        mCallback.onVideoEncode(FrameType.CONFIG, outData, mBufferInfo.presentationTimeUs / 1000L);
                    }
                    // Released and skipped so codec configuration data is never also reported as a
                    // frame.
                    mVideoCodec.releaseOutputBuffer(index, false);
                    continue;
                }

                // Counts as a key frame only when flags equal SYNC_FRAME alone or SYNC_FRAME with
                // PARTIAL_FRAME; SYNC_FRAME together with END_OF_STREAM compares unequal and is
                // reported as NORMAL. Timestamps go from microseconds to milliseconds, so 40,000
                // µs becomes 40.
                boolean isKeyFrame = mBufferInfo.flags == MediaCodec.BUFFER_FLAG_SYNC_FRAME || mBufferInfo.flags == (MediaCodec.BUFFER_FLAG_SYNC_FRAME | MediaCodec.BUFFER_FLAG_PARTIAL_FRAME);
                // Buffers of size 0, such as a bare end-of-stream marker, are released without a
                // callback.
                if (mCallback != null && 0 < mBufferInfo.size) {
                    byteBuffer.position(mBufferInfo.offset);
                    byteBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    byte[] outData = new byte[mBufferInfo.size];
                    byteBuffer.get(outData, 0, outData.length);
                    mCallback.onVideoEncode((isKeyFrame ? FrameType.IDR : FrameType.NORMAL), outData, mBufferInfo.presentationTimeUs / 1000L);
                }

                mVideoCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;      // out of while
                }
            } else {
                // Any other negative index ends the loop.
                break;
            }
        }
    }

    /**
     * Chooses quad corners from the source aspect ws and the output aspect wd, then rebuilds
     * renderVertices from them.
     */
    private void setRenderVertices() {
        float ws = (float) mSrcWidth / mSrcHeight;
        float wd = (float) mVideoWidth / mVideoHeight;
        mEncodeMode = 0;
        switch (mEncodeMode) {
            case 0:
                // fill the whole output
                VERTEX = new float[]{
                        -1.0f, -1.0f,
                        1.0f, -1.0f,
                        -1.0f, 1.0f,
                        1.0f, 1.0f,
                };
                break;
            case 1:
                // fit center
                float sw = 1.0f;
                float sh = 1.0f;
                if (ws > wd) {
                    sh = wd / ws;
                } else {
                    sw = ws / wd;
                }
                VERTEX = new float[]{
                        -sw, -sh,
                        sw, -sh,
                        -sw, sh,
                        sw, sh,
                };
                break;
            case 2:
                // crop
                float cw = 1.0f;
                float ch = 1.0f;
                if (ws > wd) {
                    cw = ws / wd;
                } else {
                    ch = wd / ws;
                }
                VERTEX = new float[]{
                        -cw, -ch,
                        cw, -ch,
                        -cw, ch,
                        cw, ch,
                };
                break;
            default:
                VERTEX = new float[]{
                        -1.0f, -1.0f,
                        1.0f, -1.0f,
                        -1.0f, 1.0f,
                        1.0f, 1.0f,
                };
                break;
        }
        setRenderVertices(VERTEX);
    }

    /**
     * Returns -1 before start or once stop has begun, otherwise 0 after handing the draw to the
     * queue; 0 does not mean a frame was produced. In async mode the draw may still be pending
     * when dequeueFrames runs, so its output appears in a later call's drain.
     */
    @Override
    public int encode(final int texture, final int inputWidth, final int inputHeight, final long ptsMs) {
        synchronized (this) {
            if (!mStarted || mStopping) {
                return -1;
            }

            if (texture == 0 && inputWidth == 0 && inputHeight == 0) {
                mFirstTimeStamp = -1;
            }

            EncodeProcessQueue.ExecuteBlock block = new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    // Checked again on the queue thread because stop may have begun after the
                    // block was queued.
                    if (!mStarted || mStopping) {
                        return;
                    }
                    long pts = ptsMs;
                    // A change in input size recomputes the quad before drawing, so the first
                    // frame with a nonzero size replaces the initial 0 by 0.
                    if (mSrcWidth != inputWidth || mSrcHeight != inputHeight) {
                        mSrcWidth = inputWidth;
                        mSrcHeight = inputHeight;
                        VideoHWEncode.this.setRenderVertices();
                    }
                    // ptsMs becomes nanoseconds for EGL, so 40 ms becomes 40,000,000 ns; the codec
                    // reports it back in microseconds, which dequeueFrames turns into
                    // milliseconds.
                    EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, pts * 1000 * 1000);
                    draw(texture);
                    if (!EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface)) {
                    }
                }
            };

            if (mIsAsync) {
                mEncodeQueue.runAsync(block);
            } else {
                mEncodeQueue.runSync(block);
            }

            // Drains on the calling thread only the output already ready, without waiting.
            dequeueFrames(false);

            // setParameters with PARAMETER_KEY_VIDEO_BITRATE needs API 19 (KITKAT). mBitrateAdjust
            // is passed as the new rate unchanged, and setting the method back to 3 means each
            // request is applied once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mAutoBTChangeOn) {
                synchronized (mSync) {
                    if (mBitrateAdMethod == 1 || mBitrateAdMethod == 2) {
                        Bundle param = new Bundle(); // Bundle中设置你想改变的码率
                        param.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, mBitrateAdjust);
                        mVideoCodec.setParameters(param); // 生效
                        mBitrateAdMethod = 3;
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Must run on the thread where the encoder context is current, as stop does through runSync:
     * the program is deleted while the context is current, then the context, surface and display
     * are released and the fields reset to their no-object values.
     */
    private void destoryEGLContext() {
        if (mProgramId != -1) {
            GLES20.glDeleteProgram(mProgramId);
            mProgramId = -1;
        }
        if (!EGL14.eglDestroyContext(mEGLDisplay, mEGLContext)) {
            // failure is ignored
        }
        EGL14.eglMakeCurrent(mEGLDisplay,EGL14.EGL_NO_SURFACE,EGL14.EGL_NO_SURFACE,EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        EGL14.eglTerminate(mEGLDisplay);
        EGL14.eglReleaseThread();
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLConfig = null;
    }

    /**
     * stop comes before release; nulling the field makes a second call do nothing.
     */
    private void releaseMediaCodec() {
        if (mVideoCodec != null) {
            mVideoCodec.stop();
            mVideoCodec.release();
            mVideoCodec = null;
        }
    }

    @Override
    public void stop() {
        synchronized(this) {
            // Only the first stop after a successful start does anything.
            if (!mStarted || mStopping) {
                return;
            }
            mStopping = true;
            // flush all packet first.
            dequeueFrames(false);
            if (mVideoCodec != null) {
                mVideoCodec.signalEndOfInputStream();    // signal encode end
            }

            // On the queue thread EGL is torn down before the final drain; dequeueFrames(true)
            // then polls for the end-of-stream buffer that signalEndOfInputStream requested, and
            // the codec is released only after that.
            mEncodeQueue.runSync(new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    mStarted = false;
                    destoryEGLContext();
                    dequeueFrames(true);    // handle the last frame.
                    releaseMediaCodec();
                }
            });
            // The queue is emptied, stopped and dropped, and the callback cleared, so no further
            // frames reach the caller.
            mEncodeQueue.emptyTask();
            mEncodeQueue.Stop();
            mEncodeQueue  = null;
            mCallback = null;
        }
    }

    @Override
    public void adjustBitRate(int changeMethod, int increaseRatio) {
        // Bitrate Adjust can only publish on Android4.4 or later.
        synchronized (mSync) {
            mBitrateAdMethod = changeMethod;
            mBitrateAdjust = increaseRatio;
        }
    }

    @Override
    public void setAutoBitRateChangeOn(boolean flag) {
        // Not synchronized; encode reads this flag on every call.
        mAutoBTChangeOn = flag;
    }
}
