/*
 * Copies each incoming texture onto a second GL context and reports the result: newTextureReady
 * configures that context on the first frame to share with the EGL context current on the caller,
 * then submits a block that draws the texture and passes the output framebuffer to the frame
 * listener. A one-shot photo request is served in afterDraw by reading the drawn pixels into a
 * Bitmap. The released flag, set by a block queued in destroy, stops already submitted draws from
 * running after teardown.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

/**
 *   用于存取FrameBuffer 的处理
 */
public class ImageProcessBufferOut extends BasicFilter {
    public static String TAG = ImageProcessBufferOut.class.getSimpleName();
    public static int defaultTextureIndex = 0;

    private FastImageContext processQueue = null;
    private GLFrameBufferOutListener frameBufferListener = null;
    private OnTakePhotoListener takePhotoListener = null;

    private int textureIndex =  defaultTextureIndex;
    private boolean initialized;
    private boolean released;


    public ImageProcessBufferOut( int textureIndex ) {
        this.textureIndex = textureIndex;
        // The processing context is created here but is only put to use after the first frame sets
        // its shared context and reinitializes it.
        processQueue = new FastImageContext(2);
    }

    public  void setFrameBufferListener( GLFrameBufferOutListener listener ) {
        frameBufferListener = listener;
    }

    public void setTakePhotoListener(OnTakePhotoListener listener) {
        this.takePhotoListener = listener;
    }

    @Override
    public void newTextureReady(final int textureIndex, final InputFrame outputFrame, boolean isBeauty, long timestamp) {
        // With no listener attached there is nobody to deliver to, so no GL work is done at all.
        if (frameBufferListener == null && takePhotoListener == null) {
            return;
        }
        // Needs the producer's EGL context current on this thread; on an error code or a failed
        // reinitialize, initialized stays false and the next frame tries again.
        if (!initialized) {
            EGLContext mEglContext = EGL14.eglGetCurrentContext();
            if (processQueue != null) {
                processQueue.setSharedContext(mEglContext);
                int err = processQueue.takeErrorCode();
                if (err != 0) {
                    return;
                }
                if ( !processQueue.reinitialize() ) {
                    return;
                }
                initialized = true;
            }
            setRenderSize(outputFrame.getWidth(), outputFrame.getHeight());
        }
        if ( processQueue == null ) {
            return;
        }
        // Waits until the producer's GL commands finish, so the other context sees a completed
        // texture when the submitted block draws from it.
        GLES20.glFinish();
        final int width = outputFrame.getWidth();
        final int height = outputFrame.getHeight();
        processQueue.submitBlock(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                // Blocks submitted before destroy can still run after release; this check skips
                // them.
                if(released ) {
                    return;
                }
                ImageProcessBufferOut.this.processQueue.makeCurrent();
                markAsDirty();
                texture_in = textureIndex;
                setRenderSize(width, height);
                onDrawFrame();
                processQueue.swapBuffers();
                if (frameBufferListener != null) {
                    frameBufferListener.FrameBufferCome(texture_out, defaultTextureIndex, getWidth(), getHeight(), mCurTimestampus);
                }
            }
        });
    }

    private void release() {
        released = true;
        super.destroy();
    }

    @Override
    public void destroy() {
        // Release is queued on the processing context before that context is released and the
        // field cleared; later frames then stop at the null check.
        processQueue.queueBlock(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                release();
            }
        });
        processQueue.release();
        processQueue = null;
    }

    /**
     * Reads the framebuffer as RGBA and rebuilds it as an ARGB bitmap: each int's lowest and third
     * bytes are swapped, alpha forced to 0xff, and rows flipped because GL rows start at the
     * bottom. Example: 0x80332211 becomes 0xFF112233, and with height 4 source row 0 lands in row
     * 3.
     */
    private Bitmap captureBitmap() {
        int width = getWidth();
        int height = getHeight();
        IntBuffer rgbaBuf = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, rgbaBuf);
        int pixel_size = rgbaBuf.capacity();
        int pixels[] = new int[pixel_size];
        int pixels_buffer[] = rgbaBuf.array();
        int bitmap_width = width;
        int bitmap_height = height;

        for (int i = 0; i < bitmap_height; ++i) {
            for (int j = 0; j < bitmap_width; ++j) {
                int pix = pixels_buffer[i * bitmap_width+ j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                pixels[(bitmap_height - i - 1) * bitmap_width + j] = pix1 | 0xff000000;
            }
        }
        return Bitmap.createBitmap(pixels, bitmap_width, bitmap_height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void afterDraw() {
        super.afterDraw();
        if (takePhotoListener != null) {
            Bitmap bitmap = captureBitmap();
            takePhotoListener.onTakePhoto(bitmap);
            takePhotoListener = null;
        }
    }

    public interface GLFrameBufferOutListener {
        void FrameBufferCome(int[] fbo, int fboTex, int width, int height, long curTimestampus);
    }

    public interface OnTakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }

}
