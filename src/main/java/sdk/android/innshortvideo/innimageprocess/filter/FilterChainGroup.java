/*
 * Wraps a chain of filters as one filter. Textures from outside reach every sub filter. When a
 * filter registered as an input filter produces a texture, the group takes that filter's size and
 * hands the texture on to its own targets. allFilters holds each registered filter once, and
 * destroy and setRenderSize walk it. getTextureOut and index registration go to the inner filters
 * rather than to the group itself.
 */
package sdk.android.innshortvideo.innimageprocess.filter;

import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

public abstract class FilterChainGroup extends BasicFilter {
    private List<BasicFilter> subFilters = new ArrayList<>();
    private List<BasicFilter> inputFilters = new ArrayList<>();
    /**
     * 所有链表中串联和 并联 的filter 都要存一份。
     */
    private List<BasicFilter> allFilters = new ArrayList<>();



    @Override
    public void destroy() {
        super.destroy();

        for (BasicFilter filter: allFilters) {
            filter.destroy();
        }
    }

    @Override
    public void newTextureReady(int texture_in, InputFrame source, boolean newData, long mCurTimestampus) {
        if (inputFilters.contains(source)) {
            //记录最后一个的宽度高度
            setWidth(source.getWidth());
            setHeight(source.getHeight());
            synchronized (getLockObject()) {
                for (GLTextureInputRenderer target : getTargets()) {
                    // The group, not the inner filter, is passed as the source, so targets see the
                    // texture as coming from this group.
                    target.newTextureReady(texture_in, this, newData, mCurTimestampus);
                }
            }
        } else {
            //link 的对应的filter 把纹理告诉对应的 id，自己纹理不用告诉自己
            for (BasicFilter filter : subFilters) {
                filter.newTextureReady(texture_in, source, newData, mCurTimestampus);
            }
        }
    }

    /**
     * 添加shader 子链长
     */
    protected void registerFilter(BasicFilter BasicFilter) {
        if (!allFilters.contains(BasicFilter)) {
            allFilters.add(BasicFilter);
        }
    }

    protected void addSubFilter(BasicFilter BasicFilter) {
        subFilters.add(BasicFilter);
        registerFilter(BasicFilter);
    }

    protected void addInputFilter(BasicFilter BasicFilter) {
        inputFilters.add(BasicFilter);
        registerFilter(BasicFilter);
    }

    protected boolean removeFilter(BasicFilter shader) {
        return allFilters.remove(shader);
    }

    protected boolean removeSubFilter(BasicFilter BasicFilter) {
        subFilters.remove(BasicFilter);
        return removeFilter(BasicFilter);
    }

    protected boolean removeInputFilter(BasicFilter BasicFilter) {
        inputFilters.remove(BasicFilter);
        return removeFilter(BasicFilter);
    }
    //设置宽度、渲染大小
    @Override
    public void setRenderSize(int width, int height) {
        // Unlike the parent, this does not set the group's own size; each registered filter is
        // resized once.
        for (BasicFilter BasicFilter : allFilters) {
            BasicFilter.setRenderSize(width, height );
        }
    }

    @Override
    public int getTextureOut() {
        // With no input filter, or a null first one, there is no output texture and -1 is
        // returned; otherwise the first input filter's output is used.
        if (inputFilters ==null || inputFilters.isEmpty() || inputFilters.get(0) ==null){
            return -1;
        }
        return inputFilters.get(0).getTextureOut();
    }

    @Override
    public void registerTextureIndices(int texture_indices, InputFrame sourceFilter) {
        // Only sub filters are registered, so the group's own sourceFilter stays null.
        for (BasicFilter filter : subFilters) {
            filter.registerTextureIndices(texture_indices, sourceFilter);
        }
    }

    @Override
    public void unregisterTextureIndices(int texture_indices) {
        for (BasicFilter filter : subFilters) {
            filter.unregisterTextureIndices(texture_indices);
        }
    }
}
