package sdk.android.innshortvideo.innimageprocess.output;

public interface IImageProcessSurfaceTextureListener {
    /**
     * {@link android.view.TextureView.SurfaceTextureListener#onSurfaceTextureAvailable(SurfaceTexture, int, int)}
     * @param width
     * @param height
     */
    void onSurfaceTextureCreated(int width, int height);

    /**
     * {@link android.view.TextureView.SurfaceTextureListener#onSurfaceTextureDestroyed(SurfaceTexture)}
     */
    void onSurfaceTextureDestroyed();

    /**
     * {@link android.view.TextureView.SurfaceTextureListener#onSurfaceTextureSizeChanged(SurfaceTexture, int, int)}
     * @param width
     * @param height
     */
    void onSurfaceTextureUpdated(int width, int height);

    /**
     * Touch hook carrying the raw action and coordinates. AbstractImageView.surfaceTouched does
     * not call it and always returns false.
     */
    boolean onSurfaceTextureViewTouched(int action, float x, float y);
}
