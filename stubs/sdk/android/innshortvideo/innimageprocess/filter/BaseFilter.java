/*
 * Stand-in for the short-video SDK's multi-input shader filter base (the SDK's core is not in the
 * tree and no registry serves it): a filter fed by numOfInputs sources, one texture index each.
 * It draws once every source has delivered a texture for the current frame.
 */
package sdk.android.innshortvideo.innimageprocess.filter;

import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public class BaseFilter extends BasicFilter {

    protected final int numOfInputs;
    protected int[] texture;
    protected List<InputFrame> texturesReceived = new ArrayList<>();
    protected List<InputFrame> filterLocations = new ArrayList<>();

    public BaseFilter(int numOfInputs) {
        this.numOfInputs = numOfInputs;
        texture = new int[numOfInputs];
        for (int i = 0; i < numOfInputs; i++) {
            filterLocations.add(null);
        }
    }

    @Override
    public void newTextureReady(int texture_in, InputFrame source, boolean newData, long mCurTimestampus) {
        int index = filterLocations.indexOf(source);
        if (index < 0) {
            return;
        }
        if (newData) {
            markAsDirty();
        }
        if (index == 0) {
            this.texture_in = texture_in;
            width = source.getWidth();
            height = source.getHeight();
            this.mCurTimestampus = mCurTimestampus;
        } else {
            texture[index] = texture_in;
        }
        if (!texturesReceived.contains(source)) {
            texturesReceived.add(source);
        }
        if (texturesReceived.size() >= numOfInputs) {
            onDrawFrame();
            texturesReceived.clear();
        }
    }

    @Override
    public void registerTextureIndices(int texture_indices, InputFrame sourceFilter) {
        if (texture_indices < 0 || texture_indices >= numOfInputs) {
            throw new RuntimeException("texture indices out of range");
        }
        filterLocations.set(texture_indices, sourceFilter);
    }

    @Override
    public void unregisterTextureIndices(int texture_indices) {
        if (texture_indices >= 0 && texture_indices < numOfInputs) {
            filterLocations.set(texture_indices, null);
        }
    }

    @Override
    public int nextAvalibleTextureIndices() {
        int index = filterLocations.indexOf(null);
        return index < 0 ? numOfInputs : index;
    }
}
