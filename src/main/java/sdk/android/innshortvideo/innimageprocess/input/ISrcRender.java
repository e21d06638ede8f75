package sdk.android.innshortvideo.innimageprocess.input;

/**
 * Render mode, target size and source aspect together set how the source is scaled into the
 * target.
 */
public interface ISrcRender {
    /**
     * 更新渲染缩放比例
     */
    void updateRenderVertices();

    /**
     * 根据旋转角度重新计算渲染缩放
     */
    void updateRenderMode(int degrees);

    /**
     * 设置源的渲染模式及目标大小
     * @param srcRenderMode 渲染模式
     * @param targetWidth 目标视频宽
     * @param targetHeight 目标视频高
     */
    void setSrcRenderModeAndSize(int srcRenderMode, int targetWidth, int targetHeight);

    /**
     * 设置目标渲染的大小
     * @param targetWidth 目标视频宽
     * @param targetHeight 目标视频高
     */
    void setSrcRenderSize(int targetWidth, int targetHeight);

    /**
     * 输入参数对应的是源渲染高宽比例
     */
    void setSrcRenderAspect(int inputWidth, int inputHeight);

}
