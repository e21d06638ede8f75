/*
 * Feeds a still image into the processing chain as a GL texture. A Bitmap is decoded from a
 * resource or a file, or passed in, then kept and uploaded lazily before the InputFrame base draws
 * it. The setters only record state and raise flags such as textureStale, sizeChanged, modeChanged
 * and layoutChanged. drawFrame consumes those flags: it first derives a render size from
 * aspectRatio if none is set, then uploads the texture and rebuilds vertices. Mode and aspect
 * changes are queued on the video process context, so they run in order with frame drawing.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import sdk.android.innshortvideo.innimageprocess.gl.TextureLoader;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

public class ImagePicture extends InputFrame implements ISrcRender {

    public static final String TAG = "GLImagePicture";

    // 当前的 Bitmap 显示图片
    private Bitmap bitmap;
    // 原始图片宽度
    private int imageWidth;
    // 原始图片高度
    private int imageHeight;
    // 需要重新上传纹理时为 true
    private boolean textureStale;
    // 快速判断是否正在播放
    private boolean running;
    // 显示方式（0、1、2）
    private int scaleMode;

    // 渲染尺寸改变
    private boolean sizeChanged = false;

    // 显示方式改变
    private boolean modeChanged = false;
    /**
     * Target width/height ratio set by setSrcRenderAspect; 0 means unset, and automatic sizing
     * does nothing until it is positive.
     */
    protected float aspectRatio = 0.f;
    /**
     * Raised when a new bitmap arrives, so drawFrame recomputes vertices for the new image size.
     */
    private boolean layoutChanged = false;

    /**
     * Only read by loadResource to reach the app resources.
     */
    private Context context;

    /**
     * context is assigned before loadResource because decoding a resource reads it.
     */
    public ImagePicture(Context context, int res) {
        this.context = context;
        loadResource(res);
    }

    public ImagePicture(Bitmap bmp) {
        setBitmap(bmp);
    }

    public ImagePicture(String filename) {
        loadFile(filename);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Takes ownership of bmp: the previous bitmap is recycled unless it is the same object. A null
     * bmp, as from a failed decode, keeps the old bitmap but still marks the texture stale, so the
     * next drawFrame re-uploads what is held. curRotation 2 is even, so the aspect maths uses
     * width and height unswapped.
     */
    private synchronized void replaceBitmap(Bitmap bmp) {
        if (bmp != null) {
            if (bitmap != null && bitmap != bmp) {
                bitmap.recycle();
                bitmap = null;
            }
            bitmap = bmp;
            imageWidth = bmp.getWidth();
            imageHeight = bmp.getHeight();
            layoutChanged = true;
            curRotation = 2;
            mirror = true;
        }
        textureStale = true;
    }

    /**
     * Called from drawFrame, not from the setters, so the GL calls happen during rendering. It
     * deletes the previous texture name before loading, then marks the frame dirty so the new
     * pixels are drawn.
     */
    private synchronized void uploadTexture() {
        if (texture_in != 0) {
            int[] textures = new int[1];
            textures[0] = texture_in;
            GLES20.glDeleteTextures(1, textures, 0);
        }
        texture_in = TextureLoader.loadTexture(bitmap);
        textureStale = false;
        markAsDirty();
    }


    public void setBitmap(Bitmap bmp) {
        replaceBitmap(bmp);
    }

    public void loadResource(int res) {
        // inScaled = false decodes at the image's own pixel size instead of scaling for screen
        // density, so imageWidth and imageHeight match the source.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        replaceBitmap(BitmapFactory.decodeResource(context.getResources(), res, opts));
    }

    public void loadFile(String filename) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        replaceBitmap(BitmapFactory.decodeFile(filename, opts));
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlayback() {
        // running flips at once on the caller's thread; the first frame is drawn later on the
        // process queue with timestamp 0.
        running = true;
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                // 产生第一帧纹理
                mCurTimestampus = 0;
                markAsDirty();
                onDrawFrame();
            }
        });
    }

    public void stopPlayback() {
        running = false;
    }

    // 渲染前
    @Override
    public void drawFrame() {

        // With no render size yet, it tries to derive one from aspectRatio. The frame is skipped
        // while the size is still unknown, that is with no image or no aspect.
        if (getWidth() == 0 || getHeight() == 0) {
            adjustRenderSize(0, 0);
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
        }
        // 若 Bitmap 设置了才转换为纹理
        if (textureStale) {
            uploadTexture();
        }
        // 需要动态调整尺寸
        if (sizeChanged || modeChanged || layoutChanged) {
            // Vertices depend on image size, render size and mode, so a change to any of them
            // rebuilds the vertices.
            updateRenderVertices();
            modeChanged = modeChanged = layoutChanged = false;
        }
        // 开始渲染
        super.drawFrame();
    }

    @Override
    public void destroy() {
        // Playback stops and the base tears down before the texture name is deleted; textureStale
        // = true makes a later drawFrame upload the still-held bitmap again.
        stopPlayback();
        super.destroy();
        if (texture_in != 0) {
            int[] textures = new int[1];
            textures[0] = texture_in;
            GLES20.glDeleteTextures(1, textures, 0);
        }
        textureStale = true;
        running = false;
    }

    @Override
    public void setRenderSize(int width, int height) {
        // Only records the size; the next drawFrame sees sizeChanged and rebuilds vertices.
        this.width = width;
        this.height = height;
        sizeChanged = true;
    }

    /**
     * A non-zero size is applied unless it equals the current one. With 0 x 0, the size comes from
     * the image and aspectRatio. For a 1080x1920 image and aspectRatio 1, mode 2 gives 1080x1080
     * (ratio 0.5625 < 1, so height = width / 1) and mode 1 gives 1920x1920. Any other mode than 0,
     * 1 or 2 yields 0 x 0.
     */
    protected void adjustRenderSize(int width, int height) {
        if (width == 0 || height == 0) {
            if (imageWidth == 0 || imageHeight == 0 || aspectRatio <= 0.0f) {
                return;
            }

            float imgAspectRatio;
            // An odd curRotation swaps the roles of width and height.
            if (curRotation % 2 == 0) {
                imgAspectRatio = imageWidth * 1.0f / imageHeight;
            } else {
                imgAspectRatio = imageHeight * 1.0f / imageWidth;
            }
            int srcWidth;
            int srcHeight;
            if (curRotation % 2 == 0) {
                srcWidth = imageWidth;
                srcHeight = imageHeight;
            } else {
                srcWidth = imageHeight;
                srcHeight = imageWidth;
            }
            switch (scaleMode) {
                case 2: {
                    if (imgAspectRatio > this.aspectRatio) {
                        srcWidth = (int) (srcHeight * this.aspectRatio);
                    } else {
                        srcHeight = (int) (srcWidth / this.aspectRatio);
                    }
                    break;
                }
                case 1: {
                    if (imgAspectRatio > this.aspectRatio) {
                        srcHeight = (int) (srcWidth / this.aspectRatio);
                    } else {
                        srcWidth = (int) (srcHeight * this.aspectRatio);
                    }
                    break;
                }
                case 0: {
                    // Mode 0 starts from the shorter image side. With aspectRatio 16/9 and a side
                    // of 1080, height becomes 1080 and width 1080 * 1.78 = 1920, as the compound
                    // multiply truncates back to int.
                    if (imageWidth > imageHeight) {
                        srcWidth = imageHeight;
                    } else {
                        srcWidth = imageWidth;
                    }
                    if (this.aspectRatio > 1.0f) {
                        srcHeight = srcWidth;
                        srcWidth *= this.aspectRatio;
                    } else {
                        srcHeight = (int) (srcWidth / this.aspectRatio);
                    }
                    break;
                }
                default:
                    srcWidth = 0;
                    srcHeight = 0;
            }

            setRenderSize(srcWidth, srcHeight);
        } else {
            if (getWidth() == width && getHeight() == height) {
                return;
            }
            setRenderSize(width, height);
        }
    }

    // 根据显示方式更新渲染顶点
    @Override
    public void updateRenderVertices() {
        // Scales a full-screen quad in clip space. Mode 1 shrinks one axis below 1 so the whole
        // image fits inside the render area, mode 2 grows one axis past 1 so the image covers it
        // and overflows, and mode 0 stretches to the full quad. Other modes leave the vertices
        // unchanged. Example: a 1920x1080 image on a square target gives 1 x 0.5625 in mode 1 and
        // 1.78 x 1 in mode 2.
        int width = imageWidth;
        int height = imageHeight;
        float displayAspectRatio;

        if (curRotation % 2 == 0) {
            displayAspectRatio = width * 1.0f / height;
        } else {
            displayAspectRatio = height * 1.0f / width;
        }

        float layerAspectRatio = getWidth() * 1.0f / getHeight();

        float widthAspect, heightAspect;
        switch (scaleMode) {
            case 1:
                if (displayAspectRatio > layerAspectRatio) {
                    widthAspect = 1.0f;
                    heightAspect = layerAspectRatio / displayAspectRatio;
                } else {
                    widthAspect = displayAspectRatio / layerAspectRatio;
                    heightAspect = 1.0f;
                }
                float[] vertices = new float[8];
                // The array holds x,y pairs for bottom-left, bottom-right, top-left, top-right.
                vertices[0] = vertices[4] = -widthAspect;
                vertices[1] = vertices[3] = -heightAspect;
                vertices[2] = vertices[6] = widthAspect;
                vertices[5] = vertices[7] = heightAspect;
                setRenderVertices(vertices);
                break;
            case 2:
                if (displayAspectRatio > layerAspectRatio) {
                    widthAspect = displayAspectRatio / layerAspectRatio;
                    heightAspect = 1.0f;
                } else {
                    widthAspect = 1.0f;
                    heightAspect = layerAspectRatio / displayAspectRatio;
                }
                vertices = new float[8];
                vertices[0] = vertices[4] = -widthAspect;
                vertices[1] = vertices[3] = -heightAspect;
                vertices[2] = vertices[6] = widthAspect;
                vertices[5] = vertices[7] = heightAspect;
                setRenderVertices(vertices);
                break;
            case 0:
                setRenderVertices(new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f});
                break;
        }
    }

    @Override
    public void updateRenderMode(final int mode) {

        // Queued on the process context like drawing; only a real change sets modeChanged, which
        // makes drawFrame rebuild vertices.
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (scaleMode != mode) {
                    scaleMode = mode;
                    modeChanged = true;
                }
            }
        });

    }

    @Override
    public void setSrcRenderModeAndSize(int mode, int renderWidth, int renderHeight) {

    }

    @Override
    public void setSrcRenderSize(final int renderWidth, final int renderHeight) {
        // Queued on the process context; 0 for either side asks for the aspect-derived size.
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                adjustRenderSize(renderWidth, renderHeight);
            }
        });
    }

    @Override
    public void setSrcRenderAspect(final int aspectW, final int aspectH) {
        // aspectH 0 is ignored because it would divide by zero. Clearing width and height forces
        // adjustRenderSize(0, 0) to derive a fresh size; for example, 3:4 gives aspectRatio 0.75.
        if (aspectH == 0) {
            return;
        }
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                width = 0;
                height = 0;
                aspectRatio = aspectW * 1.0f / aspectH;
                adjustRenderSize(0, 0);
            }
        });

    }
}
