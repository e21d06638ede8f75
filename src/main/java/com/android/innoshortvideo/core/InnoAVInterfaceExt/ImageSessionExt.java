/*
 * Image session built on the base session. It holds one InnoAVImage created from the first picture
 * path and delegates preview start and stop to it. When a preview view is attached, it registers a
 * view callback. On each size change, that callback calls startPlayback on the source if it is an
 * ImagePicture that is running.
 */
package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVSource.InnoAVImage;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.IRenderViewCallbackInternal;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import sdk.android.innshortvideo.innimageprocess.input.ImagePicture;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public class ImageSessionExt extends AbstractBaseSessionExt
        implements IInnoImageSessionExt {

    private InnoAVImage image;
    /**
     * The instanceof check guards the casts: a null source or one that is not an ImagePicture is
     * ignored, and a picture that is not running is left alone.
     */
    private IRenderViewCallbackInternal.IInnoViewCallBack viewCallback = new IRenderViewCallbackInternal.IInnoViewCallBack() {
        @Override
        public void InnoViewSizeUpdated(int width, int height) {
            if (source != null) {
                if (source instanceof ImagePicture) {
                    if (((ImagePicture) source).isRunning()) {
                        ((ImagePicture) source).startPlayback();
                    }
                }
            }
        }

        @Override
        public void InnoViewRenderModeUpdated(InnoMediaTypeDef.RenderMode mode) {
        }
    };

    public ImageSessionExt(final Context context) {
        super(context);
    }

    @Override
    public void setPicture(String picPath) {
        if (image != null) {
            return;
        }

        image = new InnoAVImage(picPath);
    }

    @Override
    public void setDataPreview(InnoMediaVideoView view) {
        if (previewView != null) {
            previewView.bindToImageProcessSource(null);
            previewView.setInnoViewCallback(null);
        }
        previewView = view;
        // The new view must not be null, since the callback is set on it without a check.
        previewView.setInnoViewCallback(viewCallback);
        if (source == null || filterManager == null) {
            return;
        }
        changePipeline();
    }

    public void startPreview() {
        if (image != null) {
            image.startPreview();
        }
    }

    public void stopPreview() {
        if (image != null) {
            image.stopPreview();
        }
    }

    @Override
    public void savePicture(String savePicPath) {

    }

    @Override
    public void setDataSource(InputFrame source) {

    }

    @Override
    public void setLutFilter(String lookup) {

    }
}
