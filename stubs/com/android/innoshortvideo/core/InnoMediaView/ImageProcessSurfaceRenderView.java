/*
 * Stand-in for the short-video SDK's SurfaceView preview (the SDK's GL renderer is not in the
 * tree and no registry serves it): a SurfaceView whose surface events drive the image view's
 * renderer; the GL drawing itself does nothing on a host without GL.
 */
package com.android.innoshortvideo.core.InnoMediaView;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import sdk.android.innshortvideo.innimageprocess.output.AbstractImageView;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessSurfaceTextureListener;

public class ImageProcessSurfaceRenderView extends AbstractImageView implements IRenderViewCallbackInternal, SurfaceHolder.Callback {

    private final SurfaceView view;

    public ImageProcessSurfaceRenderView(Context context) {
        view = new SurfaceView(context);
        view.getHolder().addCallback(this);
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setSurfaceTextureCallback(IImageProcessSurfaceTextureListener listener) {
        addSurfaceTextureListener(listener);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void cleanLastFrame() {
        clearLastFrame();
    }

    @Override
    public void setVideoRotation(int rotation) {
        setRenderRotation(rotation);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceCreated2(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceDestroyed2(holder.getSurface());
    }
}
