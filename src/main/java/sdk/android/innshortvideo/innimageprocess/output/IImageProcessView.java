package sdk.android.innshortvideo.innimageprocess.output;

public interface IImageProcessView {


    /**
     * 设置surface的状态真情
     * @param
     */
    public void addSurfaceTextureListener( IImageProcessSurfaceTextureListener listener );

    /**
     *  设置方向和镜像
     * @param rotation 0-360 顺时针旋转角度
     * @param mirror 是否镜像
     */
    public void setRotation( int rotation, boolean mirror );

    /**
     * 设置渲染模式
     * @param mode 参考{@link IImageViewRenderMode}
     * @return 是否设置成功
     */
    public boolean setRenderMode( int mode );

    /**
     *
     * @param rotate 屏幕物理旋转角度 @see GlImageView#setRenderRotate(int)
     * @return 是否设置成功
     */
    public boolean setRenderRotation(  int rotate );

    /**
     * In AbstractImageView this clears to the background colour and drops the input texture until
     * the next frame arrives.
     */
    public void clearLastFrame();

    public void pause();

    public void resume();

    public void destroy();
}
