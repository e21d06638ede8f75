/*
 * Stand-in for the short-video SDK's GL renderer base (the SDK's core is not in the tree and no
 * registry serves it). It keeps the renderer's state (size, rotation, vertices, input texture)
 * and issues the plain GLES20 draw of a textured quad; on a host without GL the calls do nothing.
 */
package sdk.android.innshortvideo.innimageprocess.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

public abstract class BaseGLRenderer {

    protected int programHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    protected int texture_in;
    protected int width;
    protected int height;
    protected int curRotation;
    protected boolean mirror;
    protected long mCurTimestampus;
    protected FloatBuffer renderVertices;
    protected FloatBuffer[] textureVertices;
    protected FloatBuffer[] textureVertices_mirror;
    private boolean initialized;

    public BaseGLRenderer() {
        renderVertices = buffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
        textureVertices = new FloatBuffer[]{
                buffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f),
                buffer(1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f),
                buffer(1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f),
                buffer(0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f)};
        textureVertices_mirror = new FloatBuffer[]{
                buffer(1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f),
                buffer(1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f),
                buffer(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f),
                buffer(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f)};
    }

    protected static FloatBuffer buffer(float... values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public void setRenderVertices(float[] vertices) {
        renderVertices = buffer(vertices);
    }

    public float getBackgroundRed() {
        return 0f;
    }

    public float getBackgroundGreen() {
        return 0f;
    }

    public float getBackgroundBlue() {
        return 0f;
    }

    public float getBackgroundAlpha() {
        return 1f;
    }

    /** Runs the block on the GL context's queue and waits for it. */
    public void runSyncOnVideoProcessContext(ProcessQueue.ExecuteBlock block) {
        FastImageContext.getInstance().queueBlock(block);
    }

    /** Queues the block on the GL context's queue; false when it could not be queued. */
    public boolean runAsyncOnVideoProcessContext(ProcessQueue.ExecuteBlock block) {
        return FastImageContext.getInstance().submitBlock(block);
    }

    public long getContextQueueThreadID() {
        return FastImageContext.getInstance().getQueueId();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRenderSize(int width, int height) {
        boolean changed = this.width != width || this.height != height;
        this.width = width;
        this.height = height;
        if (changed) {
            handleSizeChange();
        }
    }

    /** Called when the render size changes, so size-bound resources can be remade. */
    protected void handleSizeChange() {
    }

    public void reInitialize() {
        initialized = false;
    }

    protected void initWithGLContext() {
        programHandle = 0;
        initShaderHandles();
        initialized = true;
    }

    protected void initShaderHandles() {
    }

    protected void passShaderValues() {
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        FloatBuffer tex = (mirror ? textureVertices_mirror : textureVertices)[curRotation];
        tex.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, tex);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
    }

    public String getVertexShader() {
        return "attribute vec4 a_Position;\nattribute vec2 a_TexCoord;\nvarying vec2 v_TexCoord;\n"
                + "void main() {\n  v_TexCoord = a_TexCoord;\n  gl_Position = a_Position;\n}\n";
    }

    public String getFragmentShader() {
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "void main() {\n  gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n}\n";
    }

    public void onDrawFrame() {
        if (!initialized) {
            initWithGLContext();
        }
        drawFrame();
    }

    protected void drawFrame() {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programHandle);
        passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        afterDraw();
    }

    protected void afterDraw() {
    }

    public void destroy() {
        initialized = false;
        programHandle = 0;
    }
}
