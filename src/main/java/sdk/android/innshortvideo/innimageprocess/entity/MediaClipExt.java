/*
 * Extends a media clip with a GL texture that a producer draws into through a Surface, and adds
 * settable start, end and frame info. initTexture creates the texture, its SurfaceTexture and its
 * Surface together, and makes this clip the SurfaceTexture's frame listener. Each new frame is
 * then passed on to the SurfaceFrameAvailable listener with this clip as the argument. The texture
 * getters need initTexture first, and releaseTexture frees the GL objects and drops the listener.
 */
package sdk.android.innshortvideo.innimageprocess.entity;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

public class MediaClipExt extends MediaClip implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "MediaClipExt";

    /**
     * Callback that tells the owner which clip just received a frame.
     */
    public interface SurfaceFrameAvailable {
        public void onFrameAvailable(MediaClipExt clip);
    }

    private         TextureHolder       textureHolder;
    private         SurfaceFrameAvailable   frameListener;
    /**
     * Frame width, height and rotation are only stored here for callers; nothing in this class
     * reads them.
     */
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public MediaClipExt(String path, int start, int end, float speed) {
        super(path,start,end,speed,0);
    }

    public MediaClipExt(String path, int start, int end, float speed, int rotation) {
        super(path,start,end,speed,rotation);
    }

    public MediaClipExt(Bitmap bitmap, int start, int end, float speed) {
        super(bitmap,start,end,speed,0);
    }

    public MediaClipExt(Bitmap bitmap, int start, int end, float speed, int rotation) {
        super(bitmap,start,end,speed,rotation);
    }

    public void setFrameInfo(int w, int h, int r) {
        this.frameWidth = w;
        this.frameHeight = h;
        this.frameRotation = r;
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    public int getFrameHeight() {
        return this.frameHeight;
    }

    public int getFrameRotation() {
        return this.frameRotation;
    }

    @Override
    public int getEnd() {
        // Reverses the parent's rule for open ends: a zero, negative or Integer.MAX_VALUE end
        // reads as 0. So -1 gives 0 here, where MediaClip gives Integer.MAX_VALUE.
        return (end > 0 && end != Integer.MAX_VALUE) ? end: 0;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Does nothing while no listener is set, or after releaseTexture has cleared it.
        if (frameListener != null) {
            frameListener.onFrameAvailable(this);
        }
    }

    public void setStart(int startMs) {
        // Stored as given; getStart and getEnd normalize the value when it is read.
        this.start = startMs;
    }

    public void setEnd(int endMs) {
        this.end = endMs;
    }
    public void setFrameAvailableListener(SurfaceFrameAvailable listener) {
        this.frameListener = listener;
    }

    public void initTexture() {
        textureHolder = new TextureHolder();
        // Registers this clip, so frames arriving on the SurfaceTexture reach onFrameAvailable
        // above.
        textureHolder.setFrameListener(this);
    }

    public void releaseTexture() {
        // Must follow initTexture, because textureHolder is null before it and after this call.
        textureHolder.release();
        textureHolder = null;
        frameListener = null;
    }

    public Surface getSurface() {
        return textureHolder.getSurface();
    }

    public SurfaceTexture getSurfaceTexture() {
        return textureHolder.getSurfaceTexture();
    }

    public int getTextureId() {
        return textureHolder.getTextureId();
    }


    class TextureHolder {
        /**
         * -1 marks that no GL texture is allocated.
         */
        private int textureId = -1;
        private Surface surface;
        private SurfaceTexture surfaceTexture;
        public TextureHolder() {
            createTexture();
        }

        public void createTexture() {
            // release() always leaves textureId at -1, so each call generates a fresh GL texture
            // name and builds a new SurfaceTexture and Surface on it.
            release();
            if (textureId == -1) {
                int[] temp = new int[1];
                GLES20.glGenTextures(1, temp, 0);
                textureId = temp[0];
            }
            surfaceTexture = new SurfaceTexture(textureId);
            surface = new Surface(surfaceTexture);
        }

        public void releaseOwnerTexture() {
            textureHolder.release();
        }
        public Surface getSurface() {
            return surface;
        }
        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
        public int getTextureId() {
            return textureId;
        }

        public void setFrameListener(SurfaceTexture.OnFrameAvailableListener frameListener) {
            surfaceTexture.setOnFrameAvailableListener(frameListener);
        }
        public void release() {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (surfaceTexture != null) {
                // The listener is detached before release, so no frame callback reaches the clip
                // afterwards.
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (textureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = -1;
        }
    }
}
