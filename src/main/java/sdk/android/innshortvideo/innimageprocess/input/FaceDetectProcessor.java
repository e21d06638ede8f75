/*
 * Runs face detection on GL textures: each frame is drawn into a smaller offscreen framebuffer,
 * read back as RGBA pixels and passed to the effect SDK's FaceDetect, and the faces found are
 * stored by timestamp in faceInfoMap. Calls must come in order: init creates the detector,
 * initLicense initializes it and turns detection on, and initOpenGL builds the shader program,
 * framebuffer and pixel buffer for a frame size. detectTexture then scales, reads back and
 * detects, and maps key points back to source coordinates. releaseOpenGL and release free GL and
 * detector resources separately.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES20;

import com.bytedance.labcv.effectsdk.BefFaceInfo;
import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.bytedance.labcv.effectsdk.FaceDetect;
import com.bytedance.labcv.effectsdk.OrientationSensor;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class FaceDetectProcessor extends FaceDetector2 {
    /**
     * Copied into textureCoordBuffer by the constructor and fed to the inputTextureCoordinate
     * attribute for every detection draw.
     */
    private static final float[] FULL_TEXTURE_COORDS = new float[]{
        0.0F, 1.0F,
        1.0F, 1.0F,
        0.0F, 0.0F,
        1.0F, 0.0F
    };

    private static final float[] TEXTURE_COORDS_ROTATE_0 = new float[]{
        0.0F, 0.0F,
        1.0F, 0.0F,
        0.0F, 1.0F,
        1.0F, 1.0F
    };

    private static final float[] TEXTURE_COORDS_ROTATE_90 = new float[]{
        0.0F, 1.0F,
        0.0F, 0.0F,
        1.0F, 1.0F,
        1.0F, 0.0F
    };

    private static final float[] TEXTURE_COORDS_ROTATE_180 = new float[]{
        1.0F, 1.0F,
        0.0F, 1.0F,
        1.0F, 0.0F,
        0.0F, 0.0F
    };

    private static final float[] TEXTURE_COORDS_ROTATE_270 = new float[]{
        1.0F, 0.0F,
        1.0F, 1.0F,
        0.0F, 0.0F,
        0.0F, 1.0F
    };
    /**
     * Full-screen quad in triangle-strip order; computeAspectVertices divides these by the size
     * ratios.
     */
    private static final float[] VERTEX_COORDS = new float[]{
        -1.0F, -1.0F,
        1.0F, -1.0F,
        -1.0F, 1.0F,
        1.0F, 1.0F
    };
    /**
     * Target size of the detection image: the shorter frame side is compared with 128 and the
     * longer with 224, and the fit and fill scales take the larger factor.
     */
    private static final Point PREVIEW_SIZE = new Point(128, 224);
    private static final String VERTEX_SHADER_SOURCE = "attribute vec4 position;                                             \nattribute vec4 inputTextureCoordinate;                               \n\nvarying vec2 textureCoordinate;\n\nvoid main()\n{\n\ttextureCoordinate = inputTextureCoordinate.xy;\n\tgl_Position = position;\n}";
    private static final String FRAGMENT_SHADER_SOURCE = "precision mediump float;\nvarying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
    private static final int DEFAULT_TEXTURE_UNIT = 1;
    /**
     * Zero only after initLicense succeeds; detectTexture does nothing otherwise, and init sets it
     * back to -1.
     */
    private int detectResult = -1;
    /**
     * Weak, so this processor doesn't keep the Context alive; methods that need it return early
     * once it has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Sized by initOpenGL for the downscaled frame at 4 bytes per pixel and reused for every
     * readback.
     */
    private ByteBuffer pixelBuffer;
    private FaceDetect faceDetect;
    private int[] framebuffers;
    private int[] framebufferTextures;
    /**
     * Counts detected frames, wrapping to zero at 1,000,000.
     */
    private int frameCount;
    private FloatBuffer textureCoordBuffer;
    private int programId;
    private FloatBuffer vertexBuffer;
    /**
     * Frame size the GL resources were built for; zero means none exist, and initOpenGL compares
     * against it to avoid rebuilding for the same size.
     */
    private int frameWidth;
    private int frameHeight;

    FaceDetectProcessor(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.textureCoordBuffer = ByteBuffer.allocateDirect(FULL_TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.textureCoordBuffer.put(FULL_TEXTURE_COORDS)).position(0);
    }

    /**
     * Returns -1 when the Context is gone, -2 before init has created the detector, and otherwise
     * the code from FaceDetect.init. On 0 it enables face detection and records success so
     * detectTexture starts working.
     */
    @Override
    public int initLicense(String packageName, String licensePath) {
        Context context = this.contextRef.get();
        if (context == null) {
            return -1;
        } else if (this.faceDetect == null) {
            return -2;
        } else {
            int result = this.faceDetect.init(context, packageName, 2097279, licensePath);
            if (result != 0) {
                return result;
            } else {
                this.updateDetectConfig(true);
                this.detectResult = result;
                return result;
            }
        }
    }

    /**
     * Starts the orientation sensor whose reading detectTexture passes to detectFace; nothing
     * happens if the Context is gone.
     */
    @Override
    public void enableSensor() {
        Context context = this.contextRef.get();
        if (context != null) {
            OrientationSensor.start(context);
        }
    }

    /**
     * Applies the detect config only when the detector exists and reports itself initialized.
     */
    private void updateDetectConfig(boolean needDetectFace) {
        if (this.faceDetect != null) {
            if (this.faceDetect.isInited() && needDetectFace) {
                this.faceDetect.setFaceDetectConfig(131199);
            }
        }
    }

    /**
     * Scale that brings the frame near PREVIEW_SIZE, never above 1. For 720x1280, 128/720 ≈ 0.178
     * and 224/1280 = 0.175, so 0.178 is chosen; frames already smaller than the preview keep scale
     * 1.
     */
    private float computeFitScale(int sourceW, int sourceH) {
        float scaleX = (float) PREVIEW_SIZE.x * 1.0F / (float) Math.min(sourceW, sourceH);
        float scaleY = (float) PREVIEW_SIZE.y * 1.0F / (float) Math.max(sourceW, sourceH);
        float scale = Math.max(scaleX, scaleY);
        return scale > 1.0F ? 1.0F : scale;
    }

    /**
     * Arrays are set to null after deletion, so later calls skip them and initFramebuffer knows to
     * allocate again.
     */
    private void releaseGlResources() {
        if (this.framebufferTextures != null) {
            GLES20.glDeleteTextures(1, this.framebufferTextures, 0);
            this.framebufferTextures = null;
        }

        if (this.framebuffers != null) {
            GLES20.glDeleteFramebuffers(1, this.framebuffers, 0);
            this.framebuffers = null;
        }
    }

    /**
     * Gives the texture an empty RGBA store of width by height, sets its filtering and wrapping,
     * attaches it as the framebuffer's color target, then unbinds both so later GL calls aren't
     * affected.
     */
    private void setupFramebufferTexture(int texture, int framebuffer, int width, int height) {
        GLES20.glBindFramebuffer(36160, framebuffer);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, texture);
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        GLES20.glTexParameterf(3553, 10240, 9729.0F);
        GLES20.glTexParameterf(3553, 10241, 9729.0F);
        GLES20.glTexParameterf(3553, 10242, 33071.0F);
        GLES20.glTexParameterf(3553, 10243, 33071.0F);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, texture, 0);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
    }

    /**
     * The old framebuffer and texture are freed first, so the null check always passes and a new
     * pair is made at the full frame size.
     */
    private void initFramebuffer(int width, int height) {
        this.releaseGlResources();
        if (this.framebuffers == null) {
            this.framebuffers = new int[1];
            this.framebufferTextures = new int[1];
            GLES20.glGenFramebuffers(1, this.framebuffers, 0);
            GLES20.glGenTextures(1, this.framebufferTextures, 0);
            this.setupFramebufferTexture(this.framebufferTextures[0], this.framebuffers[0], width, height);
        }

    }

    /**
     * Rebuilds everything only on a size change. With 720x1280 the scale of about 0.178 gives a
     * pixel buffer of roughly 128 x 228 pixels at 4 bytes each.
     */
    @Override
    public void initOpenGL(int width, int height) {
        if (this.frameWidth != width || this.frameHeight != height) {
            this.releaseOpenGL();
            this.frameWidth = width;
            this.frameHeight = height;
            this.programId = this.createProgram(FRAGMENT_SHADER_SOURCE);
            float scale = this.computeFitScale(width, height);
            this.pixelBuffer = ByteBuffer.allocateDirect((int) Math.ceil((double) ((float) width * scale)) * (int) Math.ceil((double) ((float) height * scale)) * 4);
            this.initFramebuffer(width, height);
        }
    }

    @Override
    public void releaseOpenGL() {
        this.releaseGlResources();
        if (this.programId != 0) {
            GLES20.glDeleteProgram(this.programId);
            this.programId = 0;
        }

        this.frameWidth = 0;
        this.frameHeight = 0;
    }

    /**
     * Returns the shader id, or -1 when the compile status reports failure.
     */
    private int compileShader(String shader, int type) {
        int id = GLES20.glCreateShader(type);
        GLES20.glShaderSource(id, shader);
        GLES20.glCompileShader(id);
        int[] result = new int[1];
        GLES20.glGetShaderiv(id, 35713, result, 0);
        return result[0] == 0 ? -1 : id;
    }

    /**
     * Returns -1 when either shader fails to compile. The shaders are deleted right after linking;
     * GL keeps them while they stay attached to the program.
     */
    private int createProgram(String fragmentShader) {
        int vs = this.compileShader(VERTEX_SHADER_SOURCE, 35633);
        if (vs == -1) {
            return -1;
        } else {
            int fs = this.compileShader(fragmentShader, 35632);
            if (fs == -1) {
                return -1;
            } else {
                int programId = GLES20.glCreateProgram();
                GLES20.glAttachShader(programId, vs);
                GLES20.glAttachShader(programId, fs);
                GLES20.glLinkProgram(programId);
                GLES20.glDeleteShader(vs);
                GLES20.glDeleteShader(fs);
                return programId;
            }
        }
    }

    /**
     * Gives the same result as computeFitScale: the larger of the two target ratios, capped at 1.
     */
    private float computeFillScale(int sourceW, int sourceH) {
        float fitScaleX = (float) PREVIEW_SIZE.x * 1.0F / (float) Math.min(sourceW, sourceH);
        float fitScaleY = (float) PREVIEW_SIZE.y * 1.0F / (float) Math.max(sourceW, sourceH);
        float fitScale = Math.max(Math.max(fitScaleX, fitScaleY), Math.max(fitScaleX, fitScaleY));
        return fitScale > 1.0F ? 1.0F : fitScale;
    }

    // Maps a coordinate from the downscaled detection image back to the source frame.
    private float mapCoordinate(float value, float scale) {
        // Pixel-centre mapping: (v + 0.5) * s - 0.5 equals v * s + (s - 1) / 2. With s = 5.625, v
        // = 10 maps to 56.25 + 2.3125 = 58.5625.
        return value * scale + (scale - 1.0F) * 0.5F;
    }

    /**
     * Compares the content size with the view size and returns the quad scaled by the resulting
     * ratios, dividing x coordinates by the height ratio and y by the width ratio. For 128x227
     * content in a 720x1280 view, the scaled view rounds to 128x227, both ratios are 1, and the
     * quad stays full-screen.
     */
    private float[] computeAspectVertices(int contentWidth, int contentHeight, int viewWidth, int viewHeight) {
        float scaleW = (float) contentWidth * 1.0F / (float) viewWidth;
        float scaleH = (float) contentHeight * 1.0F / (float) viewHeight;
        float scale = Math.min(scaleW, scaleH);
        int scaledW = Math.round((float) viewWidth * scale);
        int scaledH = Math.round((float) viewHeight * scale);
        scaleW = (float) scaledW * 1.0F / (float) contentWidth;
        scaleH = (float) scaledH * 1.0F / (float) contentHeight;
        return new float[]{VERTEX_COORDS[0] / scaleH, VERTEX_COORDS[1] / scaleW, VERTEX_COORDS[2] / scaleH, VERTEX_COORDS[3] / scaleW, VERTEX_COORDS[4] / scaleH, VERTEX_COORDS[5] / scaleW, VERTEX_COORDS[6] / scaleH, VERTEX_COORDS[7] / scaleW};
    }

    /**
     * Draws textureId into the offscreen framebuffer at frameWidth*scale by frameHeight*scale,
     * reads those pixels back as RGBA into pixelBuffer, and returns that buffer, which the next
     * call overwrites. Returns null when programId is 0 or no frame size is set.
     */
    private ByteBuffer readProcessedPixels(int textureId, float scale) {
        if (this.programId == 0) {
            return null;
        } else if (this.frameWidth != 0 && this.frameHeight != 0) {
            int scaledWidth = (int) ((float) this.frameWidth * scale);
            int scaledHeight = (int) ((float) this.frameHeight * scale);
            GLES20.glUseProgram(this.programId);
            float[] vertices = this.computeAspectVertices(scaledWidth, scaledHeight, this.frameWidth, this.frameHeight);
            // Allocated once; each call writes eight floats, so the buffer is refilled rather than
            // reallocated.
            if (this.vertexBuffer == null) {
                this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            }

            GLES20.glBindFramebuffer(36160, this.framebuffers[0]);
            ((Buffer) this.vertexBuffer).clear();
            ((Buffer) this.vertexBuffer.put(vertices)).position(0);
            int posLocation = GLES20.glGetAttribLocation(this.programId, "position");
            GLES20.glVertexAttribPointer(posLocation, 2, 5126, false, 0, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(posLocation);
            ((Buffer) this.textureCoordBuffer).position(0);
            int texLocation = GLES20.glGetAttribLocation(this.programId, "inputTextureCoordinate");
            GLES20.glVertexAttribPointer(texLocation, 2, 5126, false, 0, this.textureCoordBuffer);
            GLES20.glEnableVertexAttribArray(texLocation);
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, textureId);
            int samplerLocation = GLES20.glGetUniformLocation(this.programId, "inputImageTexture");
            GLES20.glUniform1i(samplerLocation, 0);
            GLES20.glViewport(0, 0, scaledWidth, scaledHeight);
            GLES20.glDrawArrays(5, 0, 4);
            GLES20.glDisableVertexAttribArray(posLocation);
            GLES20.glDisableVertexAttribArray(texLocation);
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, 0);
            ((Buffer) this.pixelBuffer).position(0);
            // The read happens while the detection framebuffer is still bound, so it returns the
            // downscaled render and not the screen.
            GLES20.glReadPixels(0, 0, scaledWidth, scaledHeight, 6408, 5121, this.pixelBuffer);
            GLES20.glViewport(0, 0, scaledWidth, scaledHeight);
            GLES20.glBindFramebuffer(36160, 0);
            return this.pixelBuffer;
        } else {
            return null;
        }
    }

    /**
     * Runs only after a successful initLicense. The frame is scaled with computeFillScale on
     * imageWidth/imageHeight and detected in the orientation reported by OrientationSensor. Each
     * face's key points are mapped back by 1/scale, while rect, angles and score are copied as
     * reported. Results are stored under timestampUs only when at least one face is found.
     */
    @Override
    public void detectTexture(int textureId, long timestampUs) {
        if (this.detectResult == 0) {
            if (this.faceDetect != null) {
                ++this.frameCount;
                if (this.frameCount == 1000000) {
                    this.frameCount = 0;
                }

                float scale = this.computeFillScale(this.imageWidth, this.imageHeight);
                int scaledWidth = (int) ((float) this.imageWidth * scale);
                int scaledHeight = (int) ((float) this.imageHeight * scale);
                ByteBuffer buffer = this.readProcessedPixels(textureId, scale);
                if (buffer != null) {
                    ((Buffer) buffer).position(0);
                    BytedEffectConstants.Rotation orientation = OrientationSensor.getOrientation();
                    // Row stride is scaledWidth * 4 because the pixels are tightly packed RGBA.
                    BefFaceInfo faceInfo = this.faceDetect.detectFace(buffer, BytedEffectConstants.PixlFormat.RGBA8888, scaledWidth, scaledHeight, scaledWidth * 4, orientation);
                    if (faceInfo != null && faceInfo.getFace106s().length > 0) {
                        List<FaceDetectResult> list = new ArrayList<>();

                        for (BefFaceInfo.Face106 face : faceInfo.getFace106s()) {
                            BefFaceInfo.FacePoint[] facePoint = face.getPoints_array();
                            float[] points = new float[facePoint.length * 2];

                            for (int j = 0; j < facePoint.length; ++j) {
                                BefFaceInfo.FacePoint point = facePoint[j];
                                points[j * 2] = this.mapCoordinate(point.getX(), 1F / scale);
                                points[j * 2 + 1] = this.mapCoordinate(point.getY(), 1F / scale);
                            }
                            FaceDetectResult result = this.obtainFace();
                            result.setYaw(face.getYaw());
                            result.setRoll(face.getRoll());
                            result.setPitch(face.getPitch());
                            result.setScore(face.getScore());
                            result.setTop(face.getRect().getTop());
                            result.setBottom(face.getRect().getBottom());
                            result.setLeft(face.getRect().getLeft());
                            result.setRight(face.getRect().getRight());
                            result.setKeyPoints(points);
                            result.setFaceIndex(1);
                            result.setImageWidth(this.targetWidth);
                            result.setImageHeight(this.targetHeight);
                            list.add(result);
                        }
                        this.faceInfoMap.put(timestampUs, list);
                    }
                }

            }
        }
    }

    @Override
    public void disableSensor() {
        OrientationSensor.stop();
    }


    /**
     * Releases any previous detector and creates a new, uninitialized one; detection stays off
     * until initLicense succeeds again.
     */
    @Override
    public void init() {
        if (faceDetect != null) {
            faceDetect.release();
        }
        this.detectResult = -1;
        faceDetect = new FaceDetect();
    }

    /**
     * Frees the detector; initLicense then returns -2 until init runs again.
     */
    @Override
    public void release() {
        if (faceDetect != null) {
            faceDetect.release();
            faceDetect = null;
        }
    }

}
