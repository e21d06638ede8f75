/*
 * Renders an OpenGL texture into an offscreen pbuffer, reads the pixels back into an ARGB bitmap
 * and passes each bitmap to a GIF encoder, one frame at a time. Every EGL and GL call is made from
 * a block submitted to mEncodeQueue, so start, encode and stop only queue work and check the
 * mStarted and mStopping flags. start queues creation of the EGL context, program and encoder, and
 * encode is refused until that block has set mStarted. encode draws with vertices rebuilt whenever
 * the source size changes, then reads the pbuffer back. stop waits for teardown on the queue
 * before shutting the queue down.
 */
package com.brinotia.media.core.encode;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.brinotia.media.core.glutils.OpenGLHelper;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Implements VideoEncode for GIF output; the bit rate, callback and auto bit rate methods have
 * empty bodies.
 */
public class GifEncode implements VideoEncode {
    public static String TAG = "GifEncode";

    private String mFilePath = null;
    private GifEncoderCore2 mGifEncode = null;
    private volatile boolean mStarted = false;
    private volatile boolean mStopping = false;

    private int mProgramId = -1;
    private int mPosition = -1;
    private int mTextureCoordinate = -1;
    private EGLDisplay mEGLDisplay;
    private EGLContext mEGLContext;
    private EGLContext mShareContext;
    private EGLSurface mEGLSurface;
    private EGLConfig mEGLConfig;
    private int mEncodeMode = 2;
    private int mEncodeWidth = 0;
    private int mEncodeHeigth = 0;
    private int mSrcWidth = 0;
    private int mSrcHeight = 0;
    /**
     * Quad corner positions in clip space, two floats per vertex in the order bottom left, bottom
     * right, top left, top right, rebuilt by setRenderVertices() from the source and encode sizes.
     */
    protected FloatBuffer renderVertices;
    protected FloatBuffer textureVertices;
    /**
     * Frames per second passed to start; encode derives each frame's delay from it as 1000 /
     * mGifFps, so the default of 8 gives 125 ms.
     */
    private int mGifFps = 8;
    private EncodeProcessQueue mEncodeQueue;
    private long mFirstTimeStamp = 0;
    /**
     * mImageBuffer wraps mImagePixels, so glReadPixels writes straight into the array that
     * Bitmap.createBitmap reads.
     */
    private IntBuffer mImageBuffer = null;
    private int [] mImagePixels = null;
    private boolean mIsAsync = false;
    private GifEncoderCore2.EncodingType mEncodeType;

    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    gl_Position = position;\n" +
            "}\n";

    /**
     * The .bgra swizzle swaps red and blue, so that on a little-endian device the RGBA bytes from
     * glReadPixels form ints in the ARGB layout Bitmap.createBitmap expects.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "   gl_FragColor = texture2D(sTexture, textureCoordinate).bgra; \n" +
            "}\n";

    public GifEncode(EGLContext shareContext, String path, int mode, boolean isAsync, GifEncoderCore2.EncodingType type) {
        mEncodeType = type;
        mShareContext = shareContext;
        mFilePath = path;
        mEncodeMode = mode;
        mIsAsync = isAsync;
        // Texture v runs from 1 at the bottom vertices to 0 at the top, flipping the image
        // vertically so that the rows glReadPixels returns bottom-first keep the source texture's
        // orientation in the bitmap.
        setTextureVertices(new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f});

        mEncodeQueue = new EncodeProcessQueue("GifEncode",1);
        mEncodeQueue.Start();
    }

    /**
     * Copies the floats into a direct buffer in native byte order, 4 bytes per float, as
     * glVertexAttribPointer requires; position(0) rewinds it after put.
     */
    private void setRenderVertices(float[] vertices) {
        renderVertices = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        renderVertices.put(vertices).position(0);
    }

    private void setTextureVertices(float[] vertices) {
        textureVertices = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureVertices.put(vertices).position(0);
    }

    private void setRenderVertices() {

        // A zero height gives an infinite or NaN ratio; start rejects zero encode sizes, but the
        // source size comes unchecked from encode.
        float surfaceAspectRatio = (float)mSrcWidth / (float)(mSrcHeight);
        float ratio = surfaceAspectRatio;
        float encodeAspectRatio = (float)mEncodeWidth / (float)(mEncodeHeigth);
        float encodeRatio = encodeAspectRatio;
        float[] s = null;
        // 始终使用形变模式，忽略构造时传入的模式
        mEncodeMode = 0;

        switch (mEncodeMode) {
            // Fit mode: the quad shrinks along one axis so the whole source shows with bars; for a
            // 1280x720 source (1.78) into 480x480 (1.0), s2 = 1.0 / 1.78 ≈ 0.56, giving bars above
            // and below.
            case 1: {
                //自适应，uvs不需要变
                float s1 = 1.0f, s2 = 1.0f;
                if (ratio > encodeRatio) {
                    s2 = s1 * encodeRatio / ratio;
                } else {
                    s1 = s2 * ratio / encodeRatio;
                }
                s = new float[]{
                        -s1, -s2,   // 0 bottom left
                        s1, -s2,    // 1 bottom right
                        -s1, s2,    // 2 top left
                        s1, s2,     // 3 top right
                };
                break;
            }
            case 0: {
                //形变，uvs不需要变
                s = new float[]{
                        -1.0f, -1.0f,   // 0 bottom left
                        1.0f, -1.0f,    // 1 bottom right
                        -1.0f, 1.0f,    // 2 top left
                        1.0f, 1.0f,     // 3 top right
                };
                break;
            }

            // Crop mode: the quad grows past the viewport along one axis so the output is filled;
            // for the same 1280x720 into 480x480, s1 = 1.78, cutting off the left and right edges.
            case 2: {
                //裁剪模式，uvs不需要变
                float  s1 = 1.0f, s2 = 1.0f;
                if (ratio > encodeRatio) {
                    s1 = s2 * ratio / encodeRatio;
                } else {
                    s2 = s1 * encodeRatio / ratio;
                }

                s = new float[8];
                s[0] = -s1; s[1] = -s2;
                s[2] =  s1; s[3] = -s2;
                s[4] = -s1; s[5] =  s2;
                s[6] =  s1; s[7] =  s2;

                break;
            }

            default:
                s = new float[]{
                        -1.0f, -1.0f,   // 0 bottom left
                        1.0f, -1.0f,    // 1 bottom right
                        -1.0f, 1.0f,    // 2 top left
                        1.0f, 1.0f,     // 3 top right
                };
                break;
        }

        setRenderVertices(s);
    }

    /**
     * Creates a GLES 2 context sharing objects with shareContext, plus a pbuffer of the encode
     * size. An early return leaves mProgramId at -1, which makes draw return -1 so each frame is
     * skipped.
     */
    private void initEGLContext(final EGLContext shareContext) {

        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            return;
        }

        final int[] versions = new int[2];
        if (!EGL14.eglInitialize(mEGLDisplay, versions, 0, versions, 1)) {
            mEGLDisplay = null;
            return;
        }

        mEGLConfig = OpenGLHelper.getConfig(false, true, mEGLDisplay);

        if(mEGLConfig == null) {
            return;
        }

        //获取一个Context
        int[] mConfig = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, shareContext, mConfig, 0);

        // Releases whatever context this thread had current before the new surface is bound.
        if (!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            // 读取并清除EGL错误
            EGL14.eglGetError();
        }

        // The pbuffer matches the encode size, so the full-viewport glReadPixels in encode stays
        // inside it.
        int[] attrib_list = {
                EGL14.EGL_WIDTH, mEncodeWidth,
                EGL14.EGL_HEIGHT, mEncodeHeigth,
                EGL14.EGL_NONE
        };

        try {
            mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, attrib_list, 0);
        }
        catch(IllegalArgumentException e) {
        }

        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface,
                mEGLContext)) {
            // 读取并清除EGL错误
            EGL14.eglGetError();
        }

        mProgramId = OpenGLHelper.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPosition = GLES20.glGetAttribLocation(mProgramId, "position");
        mTextureCoordinate = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");

    }

    @Override
    public int start(final int width, final int height, int bitRate,  final int fps, int gopLen) {
        synchronized (this) {
            if (width == 0 || height == 0 || fps == 0) {
                return -1;
            }

            mEncodeQueue.runAsync(new EncodeProcessQueue.ExecuteBlock(){

                @Override
                public void execute() {
                    if((mStarted == true) || mStopping == true) {
                        return;
                    }
                    mEncodeWidth = width;
                    mEncodeHeigth = height;
                    mGifFps = fps;
                    initEGLContext(mShareContext);
                    if (mGifEncode == null) {
                        mGifEncode = new GifEncoderCore2();
                    }

                    try {
                        mGifEncode.setThreadCount(4);
                        mGifEncode.init(width, height, mFilePath, mEncodeType);
                    } catch (FileNotFoundException e) {
                        mGifEncode.close();
                        mGifEncode = null;
                    }

                    mStarted = true;
                }
            });

            return 0;
        }
    }

    /**
     * Draws textureId over the pbuffer as a four-vertex triangle strip, which covers the quad with
     * two triangles. The stride of 2 * 4 bytes is two floats per vertex. Returns -1 without
     * drawing if setup did not complete.
     */
    private int draw(int textureId) {
        if (mProgramId == -1) {
            return -1;
        }

        if (mEGLContext == null || renderVertices == null || textureVertices == null) {
            return -1;
        }

        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface,
                mEGLContext);

        GLES20.glViewport(0, 0, mEncodeWidth, mEncodeHeigth);
        // clear屏幕
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // 设置背景颜色，即当执行glClear并且fbo显示时背景色
        GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
        GLES20.glUseProgram(mProgramId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glEnableVertexAttribArray(mPosition);
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false,
                2 * 4, renderVertices);

        GLES20.glEnableVertexAttribArray(mTextureCoordinate);
        GLES20.glVertexAttribPointer(mTextureCoordinate, 2, GLES20.GL_FLOAT, false,
                2 * 4, textureVertices);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisableVertexAttribArray(mPosition);
        GLES20.glDisableVertexAttribArray(mTextureCoordinate);
        return 0;
    }

    @Override
    public int encode(final int textureId, final int width, final int height, final long ptsMs) {
        synchronized (this) {
            if ((mStarted == false) || mStopping == true) {
                return -1;
            }

            EncodeProcessQueue.ExecuteBlock e = new EncodeProcessQueue.ExecuteBlock(){

                @Override
                public void execute() {
                    if ((mStarted == true) && mStopping != true) {
                        if (mFirstTimeStamp == 0) {
                            mFirstTimeStamp = ptsMs;
                        }

                        // Vertices are rebuilt only when the source size changes, which includes
                        // the first frame because mSrcWidth and mSrcHeight start at 0.
                        if (mSrcWidth != width || mSrcHeight != height) {
                            mSrcWidth = width;
                            mSrcHeight = height;
                            setRenderVertices();
                        }

                        if (draw(textureId) != 0) {
                            return;
                        }

                        EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
                        // The pixel array is sized once from the encode size, which does not
                        // change after start.
                        if (mImagePixels == null) {
                            mImagePixels = new int [mEncodeWidth * mEncodeHeigth];
                            mImageBuffer = IntBuffer.wrap(mImagePixels);
                        }
                        
                        GLES20.glReadPixels(0, 0, mEncodeWidth, mEncodeHeigth, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mImageBuffer);
                        Bitmap bitmap = Bitmap.createBitmap(mImagePixels, mEncodeWidth, mEncodeHeigth, Bitmap.Config.ARGB_8888);

                        if (bitmap != null) {
                            if (mGifEncode != null) {
                                // The delay is the same for every frame and does not depend on
                                // ptsMs.
                                mGifEncode.encodeFrame(bitmap, 1000 / mGifFps);
                            }

                            try {
                                bitmap.recycle();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            };

            if(mIsAsync) {
                mEncodeQueue.runAsync(e);
            }
            else {
                mEncodeQueue.runSync(e);
            }

            return 0;
        }
    }

    @Override
    public void adjustBitRate(int targetBitrate, int realBitrate) {

    }

    /**
     * The program is deleted first while the context is still current; then the context, surface
     * and display are released and the fields reset to their EGL "no" values.
     */
    private void destoryEGLContext() {
        if (mProgramId != -1) {
            GLES20.glDeleteProgram(mProgramId);
            mProgramId = -1;
        }

        if (!EGL14.eglDestroyContext(mEGLDisplay, mEGLContext)) {
            // 读取并清除EGL错误
            EGL14.eglGetError();
        }

        EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        EGL14.eglTerminate(mEGLDisplay);
        EGL14.eglReleaseThread();
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLConfig = null;
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (mStopping == true) {
                return;
            }

            mStopping = true;
            mEncodeQueue.runSync(new EncodeProcessQueue.ExecuteBlock(){
                @Override
                public void execute() {
                    if (mStarted == false) {
                        return;
                    }
                    mStarted = false;
                    destoryEGLContext();
                    if (mGifEncode != null) {
                        mGifEncode.close();
                        mGifEncode = null;
                    }

                    if (mImageBuffer != null) {
                        mImageBuffer.clear();
                        mImagePixels = null;
                    }
                }
            });

            mEncodeQueue.emptyTask();
            mEncodeQueue.Stop();
            mEncodeQueue = null;
        }
    }

    @Override
    public void setVideoEncodeCallback(VideoEncodeCallback callback) {

    }

    @Override
    public void setAutoBitRateChangeOn(boolean IsAutoBitRateChange) {

    }
}
