/*
 * Two-input version of a filter group. It routes incoming textures the same way as the conditional
 * group, by whether the source is a texture input, a source input or neither. Unlike that group,
 * it also owns its texture inputs, destroying and resizing them with itself. It also forwards
 * texture index registration to its inner filters.
 */
package sdk.android.innshortvideo.innimageprocess.filter;

import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public abstract class TargetedFilterGroup extends DualInputFilter {
    private List<BasicFilter> filters = new ArrayList<>();
    private List<InputFrame> sourceInputs = new ArrayList<>();
    private List<InputFrame> textureInputs = new ArrayList<>();
    private List<InputFrame> ownedInputs = new ArrayList<>();

    public TargetedFilterGroup(int type) {
        super(type);
    }

    @Override
    public void destroy() {
        super.destroy();

        for (InputFrame input: ownedInputs) {
            input.destroy();
        }
    }

    @Override
    public void newTextureReady(int texture_in, InputFrame source, boolean newData, long mCurTimestampus) {
        if (textureInputs.contains(source)) {
            // Wait for all textures to be ready
            if (texturesReceived.contains(source)) {
                return;
            }

            super.newTextureReady(texture_in, source, newData, mCurTimestampus);

            for (BasicFilter filter : filters) {
                filter.newTextureReady(texture_in, source, newData, mCurTimestampus);
            }
        } else if (sourceInputs.contains(source)) {
            super.newTextureReady(texture_in, source, newData, mCurTimestampus);
        }else{

            for (BasicFilter filter : filters) {
                filter.newTextureReady(texture_in, source, newData, mCurTimestampus);
            }
        }
    }

    @Override
    public void registerTextureIndices(int texture_indices, InputFrame Input) {
        for (BasicFilter filter : filters) {
            filter.registerTextureIndices(texture_indices, Input);
        }

        // The parent records the input at this index only when it is a source input; other inputs
        // reach the inner filters alone.
        if (sourceInputs.contains(Input)) {
            super.registerTextureIndices(texture_indices, Input);
        }
    }

    @Override
    public void unregisterTextureIndices(int texture_indices) {
        for (BasicFilter filter : filters) {
            filter.unregisterTextureIndices(texture_indices);
        }
        // Unlike registration, the parent always unregisters the index, whatever input held it.
        super.unregisterTextureIndices(texture_indices);
    }

    protected void addOwnedInput(InputFrame input) {
        // Duplicates are skipped, so an input added both as a filter and as a texture input is
        // destroyed and resized once.
        if (!ownedInputs.contains(input)) {
            ownedInputs.add(input);
        }
    }

    protected void addFilter(BasicFilter filter) {
        filters.add(filter);
        addOwnedInput(filter);
    }

    protected void addTextureInput(InputFrame input) {
        this.textureInputs.add(input);
        addOwnedInput(input);
    }

    protected void addSourceInput(InputFrame input) {
        this.sourceInputs.add(input);
        addOwnedInput(input);
    }

    @Override
    public void setRenderSize(int width, int height) {
        for (InputFrame frame : ownedInputs) {
            frame.setRenderSize(width, height);
        }
        super.setRenderSize(width, height);
    }
}
