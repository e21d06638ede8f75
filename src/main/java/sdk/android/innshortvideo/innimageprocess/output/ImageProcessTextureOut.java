/*
 * Filter that redraws on every call and then reports its output texture, size and timestamp to an
 * optional listener.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.opengl.GLES20;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;

public class ImageProcessTextureOut extends BasicFilter {

    private TextureOutListener textureListener = null;

    @Override
    public void onDrawFrame() {
        // Marking dirty forces a draw each call; glFinish ensures the texture is complete before
        // the listener gets it.
        markAsDirty();
        super.onDrawFrame();
        if (textureListener != null) {
            GLES20.glFinish();
            textureListener.textureOut(texture_out[0], getWidth(), getHeight(), mCurTimestampus);
        }
    }

    public void setTextureListener(TextureOutListener textureListener) {
        this.textureListener = textureListener;
    }

    public interface TextureOutListener {
        void textureOut(int fboTex, int width, int height, long curTimestampus);
    }

}
