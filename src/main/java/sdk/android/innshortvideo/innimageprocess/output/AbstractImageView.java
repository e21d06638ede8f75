/*
 * Presents processed textures on a window surface: newTextureReady hands each texture to the inner
 * ViewRenderer, which fits it to the surface by scaling a quad and then swaps buffers through the
 * shared FastImageContext. The surface callbacks surfaceCreated2, surfaceUpdated and
 * surfaceDestroyed2 feed the surface size into the renderer and forward events to the registered
 * listener. The outer class and renderer share the change flags, surfaceReady and renderRotation:
 * the setters raise flags, and the next frame consumes them to rebuild the quad. A surface size
 * has to arrive first, because frames are not drawn while the renderer reports a zero size.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.opengl.GLES20;

import sdk.android.innshortvideo.innimageprocess.gl.BaseGLRenderer;
import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public abstract class AbstractImageView implements GLTextureInputRenderer, IImageProcessView {

    public final static String TAG = "GLImageViewOutput";

    private IImageProcessSurfaceTextureListener surfaceTextureListener;

    /**
     * Raised by the setters only when a value actually changes, and cleared by the renderer once
     * it has rebuilt the quad on the next frame.
     */
    private boolean renderModeChanged = false;
    private boolean rotationChanged = false;
    /**
     * Becomes true after the first surfaceCreated2; until then the renderer keeps treating every
     * frame as the first and rebuilds the quad each time.
     */
    private boolean surfaceReady = false;

    // 0: 填充, 1: 基于短边填充, 2: 基于短边裁剪
    private int renderMode = 1;
    /**
     * Quarter-turn count 0 to 3 as accepted by setRenderRotation; odd values swap the frame's
     * width and height when the quad is sized.
     */
    private int renderRotation = 0;
    private volatile boolean released = false;

    private AbstractImageView.ViewRenderer renderer = new AbstractImageView.ViewRenderer();

    @Override
    public void addSurfaceTextureListener(IImageProcessSurfaceTextureListener listener) {
        this.surfaceTextureListener = listener;
    }

    @Override
    public void registerTextureIndices(int texture_in, InputFrame outputFrame) {

    }

    @Override
    public void newTextureReady(int texture_out, InputFrame outputFrame, boolean isBeauty, long timestamp) {
        renderer.newTextureReady(texture_out, outputFrame, isBeauty, timestamp);
    }

    @Override
    public void unregisterTextureIndices(int texture_in) {
        if (renderer != null) {
            renderer.unregisterTextureIndices(texture_in);
        }
    }

    /**
     * Pushes the new surface size into the renderer before notifying the listener, then marks the
     * surface ready so the renderer can stop rebuilding geometry on every frame.
     */
    public void surfaceCreated2(int width, int height) {

        if (renderer != null) {
            renderer.setRenderSize(width, height);
        }
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureCreated(width, height);
        }
        surfaceReady = true;
    }

    public void surfaceUpdated(int width, int height) {

        if (renderer != null) {
            renderer.setRenderSize(width, height);
        }
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureUpdated(width, height);
        }
    }

    /**
     * Detaches the surface from the shared FastImageContext first, and only then tells the
     * listener it is gone.
     */
    public void surfaceDestroyed2(Object surface) {

        FastImageContext.getInstance().detachWindow(surface);
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureDestroyed();
        }
    }

    public boolean surfaceTouched(int action, float x, float y) {
        return false;
    }

    @Override
    public void setRotation(int rotation, boolean mirror) {
        if (renderer != null) {
            renderer.applyRotation(rotation, mirror);
        }
    }


    @Override
    public boolean setRenderMode(int mode) {
        // Only modes 0, 1 and 2 are accepted; any other value returns false and leaves the stored
        // mode and its flag untouched.
        if (mode < 0 || mode > 2) {
            return false;
        }
        if (renderMode != mode) {
            renderModeChanged = true;
        }
        this.renderMode = mode;
        return true;
    }

    @Override
    public boolean setRenderRotation(int rotate) {
        // Only 0 to 3 is accepted; anything else returns false without changing the stored
        // rotation.
        if (rotate > 3 || rotate < 0) {
            return false;
        }
        if (renderRotation != rotate) {
            rotationChanged = true;
        }
        this.renderRotation = rotate;
        return true;
    }

    @Override
    public void clearLastFrame() {
        if (renderer != null) {
            renderer.clearFrame();
        }
    }

    @Override
    public void destroy() {
        if (renderer != null) {
            FastImageContext.getInstance().queueBlock(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    renderer.destroy();
                }
            });
            // With the field cleared, every method here that checks for a null renderer does
            // nothing afterwards.
            renderer = null;
        }
        this.surfaceTextureListener = null;
    }

    /**
     * Draws the current input texture with vertices scaled against the surface aspect and swaps
     * the window buffers after every draw.
     */
    class ViewRenderer extends BaseGLRenderer implements GLTextureInputRenderer {
        private boolean firstFrame = true;
        private boolean sizeChanged = false;
        /**
         * Start delay in milliseconds; with 0 the first frame is shown at once.
         */
        private int delayMillis = 0;
        private long startTimeMs = 0;
        private boolean delayElapsed = false;
        private int lastWidth = 0;
        private int lastHeight = 0;
        private float inputAspect = 1.0f;
        private float outputAspect = 1.0f;
        private float scaleX = 1.0f;
        private float scaleY = 1.0f;

        private ViewRenderer() {
        }

        /**
         * Swapping after the base draw puts the frame on the window attached to FastImageContext.
         */
        @Override
        public void onDrawFrame() {
            super.onDrawFrame();
            FastImageContext.getInstance().swapBuffers();
        }

        @Override
        public int nextAvalibleTextureIndices() {
            return 0;
        }

        @Override
        public void registerTextureIndices(int texture_in, InputFrame outputFrame) {

        }

        @Override
        public void newTextureReady(int texture_in, InputFrame outputFrame, boolean isBeauty, long timestamp) {
            // A negative texture skips the delay and geometry work and just redraws and swaps with
            // the renderer's existing state.
            if (texture_in < 0) {
                onDrawFrame();
                return;
            }

            // With a non-zero delayMillis the first frame only stamps the start time and is
            // dropped, and later frames are dropped until that many milliseconds pass; afterwards
            // delayElapsed stays true and the check is never repeated.
            if (!delayElapsed) {
                if (delayMillis != 0) {
                    if (startTimeMs == 0) {
                        startTimeMs = System.nanoTime() / 1000000;
                        return;
                    }
                    if ((System.nanoTime() / 1000000 - startTimeMs) < delayMillis) {
                        return;
                    }
                }
                delayElapsed = true;
            }
            this.texture_in = texture_in;
            // The texture is stored first, but a zero frame or surface dimension would make an
            // aspect ratio zero or infinite, so such frames are not drawn.
            if (outputFrame.getWidth() == 0 || outputFrame.getHeight() == 0 || getWidth() == 0 || getHeight() == 0) {
                return;
            }

            boolean sizeChanged2 = false;
            // Tracks the incoming frame size apart from the surface size, so a change in either
            // one forces new vertices.
            if (lastWidth != outputFrame.getWidth() || lastHeight != outputFrame.getHeight()) {
                lastWidth = outputFrame.getWidth();
                lastHeight = outputFrame.getHeight();
                sizeChanged2 = true;
            }

            // Geometry is rebuilt only when something that affects it changed; otherwise the
            // previous vertices are reused as they are.
            if (firstFrame || sizeChanged || renderModeChanged || rotationChanged || sizeChanged2) {
                sizeChanged = false;
                renderModeChanged = false;
                rotationChanged = false;
                curRotation = renderRotation;
                float inputWidth;
                float inputHeight;
                // Odd rotations swap the frame's axes, so a 720x1280 frame with rotation 1 is
                // measured as 1280 wide and 720 high, inputAspect about 1.78.
                if (curRotation % 2 == 0) {
                    inputWidth = outputFrame.getWidth();
                    inputHeight = outputFrame.getHeight();
                } else {
                    inputWidth = outputFrame.getHeight();
                    inputHeight = outputFrame.getWidth();
                }
                inputAspect = inputWidth / inputHeight;
                outputAspect = (float) getWidth() / (float) getHeight();
                renderMode = 2;
                switch (renderMode) {
                    case 0: {//填充-强行填充
                        float[] verts = {
                                -1.0f, -1.0f,
                                1.0f, -1.0f,
                                -1.0f, 1.0f,
                                1.0f, 1.0f,
                        };
                        setRenderVertices(verts);
                    }
                    break;
                    // Crop mode stretches the quad past clip space on one axis so the frame covers
                    // the whole surface: inputAspect 0.5625 on a square surface gives scaleY
                    // 1/0.5625, about 1.78, cutting off the top and bottom.
                    case 2: {//适配-基于短边裁剪
                        if (inputAspect > outputAspect) {
                            scaleX = inputAspect / outputAspect;
                            scaleY = 1.0f;
                        } else {
                            scaleY = outputAspect / inputAspect;
                            scaleX = 1.0f;
                        }
                        float[] verts = {
                                -scaleX, -scaleY,
                                scaleX, -scaleY,
                                -scaleX, scaleY,
                                scaleX, scaleY,
                        };
                        setRenderVertices(verts);
                    }
                    break;
                    // Fit mode shrinks the quad on one axis so the whole frame shows with empty
                    // bands: inputAspect 0.5625 on a square surface gives scaleX 0.5625 and bars
                    // at both sides.
                    case 1: {//适配-基于短边填充
                        if (inputAspect > outputAspect) {
                            scaleY = outputAspect / inputAspect;
                            scaleX = 1.0f;
                        } else {
                            scaleX = inputAspect / outputAspect;
                            scaleY = 1.0f;
                        }
                        float[] verts = {
                                -scaleX, -scaleY,
                                scaleX, -scaleY,
                                -scaleX, scaleY,
                                scaleX, scaleY,
                        };
                        setRenderVertices(verts);
                    }
                    break;
                    default:
                        break;
                }
            }
            onDrawFrame();
            // firstFrame is cleared only once the surface exists, so the quad is rebuilt on every
            // frame until then.
            if (firstFrame && surfaceReady) {
                firstFrame = false;
            }
        }

        @Override
        public void unregisterTextureIndices(int texture_in) {
            // Forgets the texture so a later draw with the stored index sees -1.
            this.texture_in = -1;
        }

        /**
         * Sets rotation and mirroring directly on the renderer; curRotation is replaced by
         * renderRotation the next time the quad is rebuilt.
         */
        public void applyRotation(int rotation, boolean mirror) {
            this.curRotation = rotation;
            this.mirror = mirror;
        }

        @Override
        public void initWithGLContext() {
            super.initWithGLContext();
        }

        /**
         * Through runSyncOnVideoProcessContext, binds the default framebuffer, fills it with the
         * background colour, waits for the GPU and swaps so the window shows an empty frame, then
         * drops the stored texture.
         */
        public void clearFrame() {

            runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    GLES20.glFinish();
                    FastImageContext.getInstance().swapBuffers();
                }
            });
            texture_in = -1;
        }

        /**
         * Stores the surface size and flags it so the next frame recomputes outputAspect and the
         * vertices.
         */
        @Override
        public void setRenderSize(int width, int height) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
        }
    }
}
