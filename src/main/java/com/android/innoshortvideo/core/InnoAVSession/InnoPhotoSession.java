/*
 * Photo session for an ImagePicture source. Besides the preview, it attaches an
 * ImageProcessBufferOut to the end of the filter chain and serves as that output's take-photo
 * listener. savePicture stores the caller's listener, registers this session on the output and
 * restarts picture playback. The bitmap comes back later through onTakePhoto, which passes it to
 * the stored listener. Several methods cast source to ImagePicture, so the source must be of that
 * type.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.input.ImagePicture;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessBufferOut;

public class InnoPhotoSession extends InnoBaseSession implements
		ImageProcessBufferOut.OnTakePhotoListener {

	private ImageProcessBufferOut photoOutput = null;
	private IInnoBufferOut.IImageProcessListener photoListener;

	public InnoPhotoSession(Context context) {
		super(context);

		photoOutput = new ImageProcessBufferOut(
				ImageProcessBufferOut.defaultTextureIndex);
	}

	/**
	 * Same binding as the base class, plus photoOutput. Rebuilds clear the tail's targets, so
	 * photoOutput is added again on every rebind. The no-filter branch uses source directly, so it
	 * must be set.
	 */
	@Override
	protected void bindPreviewSource() {
		ArrayList<BasicFilter> filterList = filterManager.listFilters();
		if (filterList.size() > 0) {

			BasicFilter finalFilter = filterList.get(filterList.size() - 1);
			if (previewView != null) {
				previewView.bindToImageProcessSource(finalFilter);
			}

			finalFilter.addTarget(photoOutput);
		} else {

			if (previewView != null) {
				previewView.bindToImageProcessSource(source);
			}

			source.addTarget(photoOutput);
		}
	}

    /**
     * Description：设置预览的View
     *
     * @param view
     */
    @Override
    public void setDataPreview(InnoMediaVideoView view) {
        if (previewView != null) {
            previewView.bindToImageProcessSource(null);
            previewView.setInnoViewCallback(null);
        }

        previewView = view;
        view.setInnoViewCallback(viewCallback);

        // Unlike the base class, playback is started here once binding is done; a view set before
        // the source gets no start from this method.
        if (source != null && filterManager != null) {
            bindPreviewSource();

            // start playback once after binding
            ((ImagePicture) source).startPlayback();
        }
    }
	
	@Override
	public void destroy() {		
		// Base cleanup runs first, then the photo output, which the base class does not track.
		super.destroy();
		
		if (photoOutput != null) {
			photoOutput.removeAllTarget();
			FastImageContext.getInstance().releaseLater(photoOutput);
		}


	}

	/**
	 * 
	 * 
	 * Description：拍照
	 */
	@Override
	public void savePicture(IInnoBufferOut.IImageProcessListener listener) {
		// Only the latest listener is kept; an earlier one stops receiving photos.
		photoListener = listener;

		if (photoOutput != null)
			photoOutput.setTakePhotoListener(this);

		if (source != null)
			((ImagePicture) source).startPlayback();
	}

	/**
	 * 
	 * 
	 * Description: 拍照回调
	 */
	@Override
	public void onTakePhoto(Bitmap b) {
		// The listener from the latest savePicture call receives the bitmap; with none set, the
		// bitmap is dropped.
		if (photoListener != null)
			photoListener.saveImage(b);
	}
}
