/*
 * Stand-in for the short-video SDK's off-screen texture helper (the SDK's GL renderer is not in
 * the tree and no registry serves it): one external texture with its SurfaceTexture, used as a
 * window surface when no pbuffer surface can be made.
 */
package sdk.android.innshortvideo.innimageprocess.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

public class TextureHelper {

    private final int[] texture = new int[1];
    private SurfaceTexture surfaceTexture;

    public TextureHelper() {
        GLES20.glGenTextures(1, texture, 0);
        surfaceTexture = new SurfaceTexture(texture[0]);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        GLES20.glDeleteTextures(1, texture, 0);
    }
}
