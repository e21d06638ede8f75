/*
 * Hosts a single image-process render view inside a FrameLayout and connects it to an InputFrame
 * source so processed frames are drawn on screen. setViewType creates the child view and registers
 * this class for its surface callbacks. Those callbacks drive mRenderViewCreated, which decides
 * whether bindToImageProcessSource attaches the view as a target at once or leaves that to
 * onSurfaceTextureCreated. Pause and resume are forwarded only while a surface exists, and
 * render-mode and size changes are reported to the optional view callback.
 */
package com.android.innoshortvideo.core.InnoMediaView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.innoshortvideo.core.InnoAVUtils.InnoMediaUtils;
import com.android.innoshortvideo.core.InnoMediaTypeDef;

import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessSurfaceTextureListener;
import sdk.android.innshortvideo.innimageprocess.output.AbstractImageView;

public class InnoMediaVideoView extends FrameLayout implements IImageProcessSurfaceTextureListener {
    public static final String TAG = "InnMediaVideoView";

    /**
     * 0 matches neither render-mode constant, so the first setViewType call is never skipped as a
     * repeat.
     */
    private int mViewType = 0;
    private volatile IRenderViewCallbackInternal.IInnoViewCallBack mViewCallback = null;
    private Context mContext = null;
    private IRenderViewCallbackInternal mRenderView = null;
    public static final int RENDER_MODE_IMAGEPROCESS_SURFACE_VIEW = 1;
    public static final int RENDER_MODE_IMAGEPROCESS_TEXTURE_VIEW = 2;
    private InnoMediaTypeDef.RenderMode mRenderMode = InnoMediaTypeDef.RenderMode.PRESERVE_AR_FIT;
    private InnoMediaTypeDef.RenderRotation mRenderRotation = InnoMediaTypeDef.RenderRotation.PORTRAIT;
    private int mVideoRotationDegree = 0;
    private boolean mRenderViewCreated = false;
    private boolean mRenderViewPaused = false;
    private InputFrame mTextureOutput;


    public InnoMediaVideoView(Context context) {
        super(context);
        initViewView(context);
    }

    public InnoMediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewView(context);
    }

    public InnoMediaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewView(context);
    }

    public InnoMediaVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViewView(context);
    }

    private void initViewView(Context context) {
        mContext = context;
    }

    /**
     * Passing the current type does nothing. Otherwise the old view is detached and destroyed
     * before the switch, so an invalid type throws after the old view is already gone.
     */
    public void setViewType(int viewType) {
        if (viewType == mViewType) {
            return;
        }

        IRenderViewCallbackInternal renderView;
        if (mRenderView != null) {
            removeView(mRenderView.getView());
            ((AbstractImageView) mRenderView).destroy();
            mRenderView = null;
        }

        switch (viewType) {
            case RENDER_MODE_IMAGEPROCESS_SURFACE_VIEW:
                renderView = new ImageProcessSurfaceRenderView(mContext);
                break;
            case RENDER_MODE_IMAGEPROCESS_TEXTURE_VIEW:
                renderView = null;
                break;

            default:
                throw new RuntimeException("Invalid render mode.");
        }

        // The callback is registered before the view is added to the layout, so the new view's
        // surface events reach this class.
        renderView.setSurfaceTextureCallback(this);
        setRenderView(renderView);

        // Set last, so if the switch throws, mViewType keeps its previous value.
        mViewType = viewType;
    }

    public void onPause() {
        // mRenderViewPaused keeps repeated pause calls from being forwarded twice, and nothing is
        // forwarded before the surface is created.
        if (!mRenderViewCreated || mRenderViewPaused) {
            return;
        }

        if ((mRenderView != null)) {
            mRenderView.pause();
            mRenderViewPaused = true;
        }
    }

    public void onResume() {
        if (!mRenderViewCreated || !mRenderViewPaused) {
            return;
        }

        if ((mRenderView != null)) {
            mRenderView.resume();
            mRenderViewPaused = false;
        }
    }

    public void onDestroy() {
    }

    public void cleanLastFrame() {
        if (mRenderView != null) {
            mRenderView.cleanLastFrame();
        }
    }

    /**
     * Needs a view from setViewType first. The mode is stored before use, so setRenderView also
     * applies it to any view installed later.
     */
    public void setRenderMode(InnoMediaTypeDef.RenderMode mode) {
        mRenderMode = mode;
        mRenderView.setRenderMode(InnoMediaUtils.getRenderMode(mRenderMode));
        if (null != mViewCallback) {
            mViewCallback.InnoViewRenderModeUpdated(mRenderMode);
        }
    }

    public InnoMediaTypeDef.RenderMode getRenderMode() {
        return mRenderMode;
    }

    /**
     * Returns null before setViewType has installed a view.
     */
    public GLTextureInputRenderer getView() {
        return (GLTextureInputRenderer) mRenderView;
    }


    /**
     * Unlike setViewType, this only removes the previous view from the layout and does not destroy
     * it.
     */
    private void setRenderView(IRenderViewCallbackInternal renderView) {
        if (mRenderView != null) {
            View renderUIView = mRenderView.getView();

            mRenderView = null;
            removeView(renderUIView);
        }

        if (renderView == null) {
            return;
        }

        mRenderView = renderView;
        View renderUIView = mRenderView.getView();
        // The child wraps its content and is centered in this frame.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);

        // Rotation is set twice: first from mVideoRotationDegree, then from the mapped
        // mRenderRotation, which is the value applied last.
        mRenderView.setVideoRotation(mVideoRotationDegree);
        mRenderView.setRenderMode(InnoMediaUtils.getRenderMode(mRenderMode));
        mRenderView.setVideoRotation(InnoMediaUtils.getRenderRation(mRenderRotation));

    }

    /**
     * Reports the current render mode as soon as the callback is registered, so the listener must
     * be non-null.
     */
    public void setInnoViewCallback(final IRenderViewCallbackInternal.IInnoViewCallBack listener) {
        mViewCallback = listener;
        mViewCallback.InnoViewRenderModeUpdated(mRenderMode);
    }

    /**
     * A non-null source is attached now only if the surface exists; otherwise
     * onSurfaceTextureCreated attaches it later. Passing null detaches the previous source, then
     * clears the stored reference.
     */
    public void bindToImageProcessSource(InputFrame imageProcessing) {
        if (imageProcessing != null) {
            if (mRenderViewCreated) {
                imageProcessing.addTarget((GLTextureInputRenderer) mRenderView);
            }
        } else if (mTextureOutput != null) {
            mTextureOutput.removeTarget((GLTextureInputRenderer) mRenderView);
        }
        mTextureOutput = imageProcessing;
    }

    @Override
    public void onSurfaceTextureCreated(int width, int height) {
        if (mRenderView != null) {
            if (mTextureOutput != null) {
                // Removing first keeps the view from being added twice to the same source, for
                // example when it was attached earlier and the surface is then recreated.
                mTextureOutput.removeTarget((GLTextureInputRenderer) mRenderView);
                mTextureOutput.addTarget((GLTextureInputRenderer) mRenderView);
            }
        }

        mRenderViewCreated = true;
        mRenderViewPaused = false;

        if (null != mViewCallback) {
            mViewCallback.InnoViewSizeUpdated(width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(int width, int height) {
        if (null != mViewCallback) {
            mViewCallback.InnoViewSizeUpdated(width, height);
        }
    }

    @Override
    public void onSurfaceTextureDestroyed() {
        // Together these flags block onPause and onResume until onSurfaceTextureCreated marks the
        // view as created again and clears the paused flag.
        mRenderViewCreated = false;
        mRenderViewPaused = true;
    }

    @Override
    public boolean onSurfaceTextureViewTouched(int id, float x, float y) {
        // Touches are never consumed here.
        return false;
    }
}
