/*
 * Draws face key points as 10-pixel red dots over the filtered frame. After the base draw,
 * afterDraw builds a point shader program the first time it runs and asks the LandMark singleton
 * for face results at the current timestamp. Each pixel-space key point is converted to clip space
 * and drawn as a single GL_POINTS vertex. Afterwards the face results are handed back through
 * landMark.recycle.
 */
package com.android.innoshortvideo.core.InnoAVFilter;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.filter.BaseFilter;
import sdk.android.innshortvideo.innimageprocess.input.LandMark;
import sdk.android.innshortvideo.innimageprocess.input.FaceDetectResult;

public class LandMarkFilter extends BaseFilter {

    private int mProgramId = -1;

    /**
     * Location of the aPosition attribute; -1 until afterDraw has built the program.
     */
    private int mPostion = -1;

    /**
     * Scratch space for the one point being drawn, reused on every call to draw.
     */
    private final float[] mPoistions = new float[2];

    /**
     * Reference input size read by getPreferSampleSize: 128 for the short side and 224 for the
     * long side.
     */
    private static final Point Face106Input = new Point(128, 224);

    private float[] mPoints = new float[150];

    private String fragmentShader =
            "void main() {\n" +
                    "    gl_FragColor = vec4(1.0,0.0,0.0,1.0);\n" +
                    "}";


    private String vertexShader =
            "attribute vec4 aPosition;\n" +
                    "void main() {\n" +
                    "    gl_Position = aPosition;\n" +
                    "    gl_PointSize = 10.0;\n" +
                    "}";


    /**
     * 8 bytes hold two floats, exactly one x,y vertex.
     */
    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * Maps 0..width onto -1..1: x = 0 gives -1 and x = width gives 1. Unlike view2OpenglY, y is
     * not flipped.
     */
    protected float transformX(float x) {
        return x * 2 / getWidth() - 1.0f;
    }

    protected float transformY(float y) {
        return y * 2 / getHeight() - 1.0f;
    }

    public LandMarkFilter() {
        super(1);
        vertexBuffer.position(0);
    }

    @Override
    public void initWithGLContext() {
        super.initWithGLContext();
    }

    /**
     * Compares the reference short side with the frame's short side and the reference long side
     * with the frame's long side, keeps the larger ratio and caps it at 1. Example 720x1280:
     * 128/720 ≈ 0.178 and 224/1280 = 0.175, giving 0.178. For 64x100 both ratios exceed 1, so the
     * result is 1.
     */
    private float getPreferSampleSize(int w, int h) {
        float scaleW = Face106Input.x * 1.0f / Math.min(w, h);
        float scaleH = Face106Input.y * 1.0f / Math.max(w, h);
        float max = Math.max(Math.max(scaleW, scaleH), Math.max(scaleW, scaleH));
        return max > 1? 1 : max;
    }

    /**
     * Binds the program and the full viewport on every call, writes the point, then rewinds the
     * buffer so GL reads it from the start.
     */
    private void draw(float x, float y){
        GLES20.glUseProgram(mProgramId);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        mPoistions[0] = view2OpenglX(x, getWidth());
        mPoistions[1] = view2OpenglY(y, getHeight());
        vertexBuffer.position(0);
        vertexBuffer.put(mPoistions);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPostion, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mPostion);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
    }

    @Override
    public void afterDraw() {
        super.afterDraw();
        // The program is built lazily here, where a GL context is current. A failed build stores
        // 0, not -1, so the build is not attempted again.
        if (mProgramId == -1) {
            mProgramId = createProgram(vertexShader, fragmentShader);
            mPostion = GLES20.glGetAttribLocation(mProgramId, "aPosition");
        }

        LandMark landMark = LandMark.getInstance();
        List<FaceDetectResult> faceInfo = landMark.getFaceInfo(mCurTimestampus);
        if (faceInfo != null) {
            for (FaceDetectResult face : faceInfo) {
                // Key points are in the face image's pixels, so they are only drawn when that
                // image matches this filter's size; on a mismatch the method returns at once.
                if (!(face.getImageWidth() == getWidth() && face.getImageHeight() == getHeight())) {
                    return;
                }
                float[] keyPoints = face.getKeyPoints();
                // Key points are stored as interleaved x,y pairs; integer division drops an odd
                // trailing value.
                for (int i = 0; i < keyPoints.length / 2; i++) {
                    draw(keyPoints[i * 2], keyPoints[i * 2 + 1]);
                }
            }
            // Results are given back to LandMark only after every face has been drawn.
            for (FaceDetectResult face : faceInfo) {
                landMark.recycle(face);
            }
        }

    }

    /**
     * Computes value * factor + (factor - 1) * 0.5. Example: value 10 with factor 2 gives 20 + 0.5
     * = 20.5.
     */
    protected float transformCenterAlign(float value, float factor) {
        return value * factor + (factor - 1.0f) * 0.5f;
    }

    @Override
    public void destroy() {
        super.destroy();
        GLES20.glDeleteProgram(mProgramId);
    }

    private void checkGlError(String op) {
        // pending GL errors are drained without being reported
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
        }
    }

    /**
     * Returns 0 if either shader fails to compile, glCreateProgram returns 0, or linking fails. A
     * failed link also deletes the program. The info logs are read but discarded.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, pixelShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glGetShaderInfoLog(vertexShader);

            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS,
                    linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Returns 0 when creation or compilation fails, deleting the shader in the compile case.
     */
    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Appends "\n" after every line, including the last. Returns null if reading throws an
     * IOException.
     */
    private String readRawTextFile(Context context, int resId) {
        InputStream inputStream = context.getResources().openRawResource(resId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * Pixel x becomes clip x: 0 maps to -1, w/2 to 0 and w to 1.
     */
    private float view2OpenglX(float x, int w) {
        float halfWidth = w / 2.0f;
        return (x - halfWidth) / halfWidth;
    }

    /**
     * Flips y, because pixel rows grow downward and clip y grows upward. Example: h = 1280 and y =
     * 320 give (640 - 320) / 640 = 0.5.
     */
    private float view2OpenglY(float y, int h) {
        float halfHeight = h / 2.0f;
        return (halfHeight - y) / halfHeight;
    }

}
