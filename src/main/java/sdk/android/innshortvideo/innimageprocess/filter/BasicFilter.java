/*
 * Single-input filter stage that accepts textures only from the one source registered at index 0.
 * For each texture it copies the source's size, marks itself dirty for new data, stores the
 * texture and timestamp, and draws.
 */
package sdk.android.innshortvideo.innimageprocess.filter;

import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

public class BasicFilter extends InputFrame implements GLTextureInputRenderer {
    protected InputFrame sourceFilter = null;

    @Override
    public void newTextureReady(int texture_in, InputFrame source, boolean newData, long mCurTimestampus) {
        // Any source other than the registered one throws, including any source while none is
        // registered.
        if (source != sourceFilter) {
            throw new RuntimeException("this is not register source filter");
        }
        //此处设置纹理大小
        if (width != source.getWidth()) {
            width = source.getWidth();
        }
        if (height != source.getHeight()) {
            height = source.getHeight();
        }
        //脏了，记录一下
        if (newData) {
            markAsDirty();
        }
        this.texture_in = texture_in;
        this.mCurTimestampus = mCurTimestampus;
        // onDrawFrame runs after texture_in and mCurTimestampus are set, so it draws the texture
        // just received.
        onDrawFrame();

    }

    @Override
    public void registerTextureIndices(int texture_indices, InputFrame sourceFilter) {
        if (texture_indices == 0) {
            this.sourceFilter = sourceFilter;
        } else {
            // Only index 0 exists, and nextAvalibleTextureIndices always returns it.
            throw new RuntimeException("texture indices out of range");
        }
    }

    @Override
    public void unregisterTextureIndices(int texture_indices) {
        if (texture_indices != 0) {
            return;
        }
        sourceFilter = null;
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }
}
