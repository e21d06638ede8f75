/*
 * Displays processed frames in a SurfaceView by handing its surface callbacks, texture
 * notifications and control calls to an internal SurfaceViewRenderer created in the constructor.
 * The renderer attaches the view to the FastImageContext singleton when the surface is created or
 * resumed, and detaches it on pause. Every forwarding method checks mView for null, so once
 * destroy() clears it, all later calls do nothing.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public class ImageProcessSurfaceView extends SurfaceView implements SurfaceHolder.Callback, GLTextureInputRenderer, IImageProcessView {
    public static final String TAG = "ImageProcessSurfaceView";
    /**
     * Created once per instance in universeConstructor and set to null by destroy(); nothing
     * recreates it, so a destroyed view stays inert.
     */
    private AbstractImageView mView;

    public ImageProcessSurfaceView(Context context) {
        super(context);
        universeConstructor();
    }

    public ImageProcessSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        universeConstructor();
    }

    public ImageProcessSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        universeConstructor();
    }

    /**
     * Shared by all three constructors, so every instance registers itself as its holder's
     * callback and owns its own renderer.
     */
    private void universeConstructor() {
        getHolder().addCallback(this);
        mView = new SurfaceViewRenderer(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null != mView) {
            // Passes the view's current size; surfaceChanged then supplies the holder's reported
            // width and height through surfaceUpdated.
            mView.surfaceCreated2(getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (null != mView) {
            mView.surfaceUpdated(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != mView) {
            mView.surfaceDestroyed2(this);
        }
    }

    /**
     * Does nothing, unlike unregisterTextureIndices, which is forwarded to the renderer.
     */
    @Override
    public void registerTextureIndices(int index, InputFrame inputFrame) {
    }

    @Override
    public void newTextureReady(int index, InputFrame inputFrame, boolean needQuickRender, long timestamp) {
        if (null != mView) {
            mView.newTextureReady(index, inputFrame, needQuickRender, timestamp);
        }
    }

    @Override
    public void unregisterTextureIndices(int index) {
        if (null != mView) {
            mView.unregisterTextureIndices(index);
        }
    }


    /**
     * Binds the AbstractImageView rendering to one SurfaceView through the FastImageContext
     * singleton; the reference is dropped on destroy, so pause and resume stop touching the
     * context.
     */
    static class SurfaceViewRenderer extends AbstractImageView {
        private SurfaceView surfaceView = null;

        public SurfaceViewRenderer(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
        }

        @Override
        public void surfaceCreated2(int viewWidth, int viewHeight) {
            // The surface is attached to the shared context before the superclass handles creation
            // with the view size.
            FastImageContext.getInstance().attachSurfaceView(surfaceView);
            super.surfaceCreated2(viewWidth, viewHeight);
        }

        @Override
        public void destroy() {
            surfaceView = null;
            super.destroy();
        }

        @Override
        public void resume() {
            if (null != this.surfaceView) {
                FastImageContext.getInstance().attachSurfaceView(surfaceView);
            }
        }

        @Override
        public void pause() {
            if (this.surfaceView != null) {
                // The Object cast picks the detachWindow overload that takes an Object.
                FastImageContext.getInstance().detachWindow((Object) surfaceView);
            }
        }

        @Override
        public int nextAvalibleTextureIndices() {
            return 0;
        }
    }

    @Override
    public void addSurfaceTextureListener(IImageProcessSurfaceTextureListener lis) {
        if (null != mView) {
            mView.addSurfaceTextureListener(lis);
        }
    }

    @Override
    public void setRotation(int rotation, boolean needAnimation) {
        if (null != mView) {
            mView.setRotation(rotation, needAnimation);
        }
    }

    /**
     * The mode is forwarded, but the result is always false whatever the renderer does;
     * setRenderRotation below behaves the same way.
     */
    @Override
    public boolean setRenderMode(int mode) {
        if (null != mView) {
            mView.setRenderMode(mode);
        }
        return false;
    }

    @Override
    public boolean setRenderRotation(int rotation) {
        if (null != mView) {
            mView.setRenderRotation(rotation);
        }
        return false;
    }

    @Override
    public void clearLastFrame() {
        if (null != mView) {
            mView.clearLastFrame();
        }
    }

    @Override
    public void destroy() {
        if (null != mView) {
            mView.destroy();
        }
        mView = null;
    }

    @Override
    public void pause() {
        if (null != mView) {
            mView.pause();
        }
    }

    @Override
    public void resume() {
        if (null != mView) {
            mView.resume();
        }
    }

    /**
     * Always 0, as in the nested renderer.
     */
    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }
}
