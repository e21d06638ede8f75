/*
 * Declares a TextureView that satisfies the same renderer and view interfaces as the SurfaceView
 * variant, but every method body is empty or returns a fixed value. Its constructors only call
 * super and do not install it as its own SurfaceTextureListener, so frames passed to
 * newTextureReady are ignored.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public class ImageProcessTextureView extends TextureView implements TextureView.SurfaceTextureListener, GLTextureInputRenderer, IImageProcessView {

    public ImageProcessTextureView(Context context) {
        super(context);
    }

    public ImageProcessTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageProcessTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void registerTextureIndices(int index, InputFrame inputFrame) {

    }

    @Override
    public void newTextureReady(int index, InputFrame inputFrame, boolean needQuickRender, long timestamp) {

    }

    @Override
    public void unregisterTextureIndices(int index) {

    }

    @Override
    public void addSurfaceTextureListener(IImageProcessSurfaceTextureListener lis) {
    }

    @Override
    public void setRotation(int rotation, boolean needAnimation) {
    }

    /**
     * Reports false for every mode, like setRenderRotation.
     */
    @Override
    public boolean setRenderMode(int mode) {
        return false;
    }

    @Override
    public boolean setRenderRotation(int rotation) {
        return false;
    }

    @Override
    public void clearLastFrame() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    /**
     * Empty, so surface availability and size changes have no effect here.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself; releasing it is
     * left to its owner.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
