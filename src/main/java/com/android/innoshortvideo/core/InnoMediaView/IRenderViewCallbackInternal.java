package com.android.innoshortvideo.core.InnoMediaView;

import android.view.View;

import com.android.innoshortvideo.core.InnoMediaTypeDef;

import sdk.android.innshortvideo.innimageprocess.output.IImageProcessSurfaceTextureListener;

/**
 * 预览控件内部的渲染视图
 */
public interface IRenderViewCallbackInternal {

    View getView();

    void setSurfaceTextureCallback(IImageProcessSurfaceTextureListener listener);

    void pause();

    void resume();

    void cleanLastFrame();

    boolean setRenderMode(int mode);

    void setVideoRotation(int rotation);

    /** 预览尺寸和渲染模式的变化通知 */
    interface IInnoViewCallBack {
        void InnoViewSizeUpdated(int width, int height);

        void InnoViewRenderModeUpdated(InnoMediaTypeDef.RenderMode mode);
    }
}
