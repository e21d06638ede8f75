/*
 * Groups several filters behind one BaseFilter and routes each incoming texture by its source. A
 * texture from a texture input feeds both the base filter and every inner filter. A texture from a
 * source input feeds only the base filter, and one from any other source feeds only the inner
 * filters. Inner filters and source inputs are owned, so they are destroyed and resized with the
 * group; texture inputs are not.
 */
package sdk.android.innshortvideo.innimageprocess.filter;

import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public abstract class ConditionalFilterGroup extends BaseFilter {

    private List<BasicFilter> filters = new ArrayList<>();
    private List<InputFrame> sourceInputs = new ArrayList<>();
    protected List<InputFrame> textureInputs = new ArrayList<>();
    private List<InputFrame> ownedInputs = new ArrayList<>();

    public ConditionalFilterGroup(int type) {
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

    protected void addOwnedInput(InputFrame input) {
        // Duplicates are skipped, so each owned input is destroyed and resized only once.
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
