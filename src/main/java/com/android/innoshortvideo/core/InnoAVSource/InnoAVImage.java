/*
 * Wraps an ImagePicture loaded from a resource id, a bitmap or a file path, and exposes it as an
 * InputFrame for a processing chain.
 */
package com.android.innoshortvideo.core.InnoAVSource;

import android.content.Context;
import android.graphics.Bitmap;

import sdk.android.innshortvideo.innimageprocess.input.ImagePicture;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public class InnoAVImage {

	private ImagePicture mImagePicture = null;
	
	public InnoAVImage(Context context,int resid) {
		mImagePicture = new ImagePicture(context, resid);
	}
	
	public InnoAVImage(Bitmap bitmap) {
		mImagePicture = new ImagePicture(bitmap);
	}
	
	public InnoAVImage(String filepath) {
		mImagePicture = new ImagePicture(filepath);
	}
	
	public void startPreview() {
		mImagePicture.startPlayback();
	}
	
	public void stopPreview() {
		mImagePicture.stopPlayback();
	}
	
	/**
	 * Each setPicture overload swaps the image and restarts playback at once, so the new picture
	 * is pushed without a separate startPreview call.
	 */
	public void setPicture(Bitmap bitmap){
		if(mImagePicture != null){
			mImagePicture.setBitmap(bitmap);
			mImagePicture.startPlayback();
		}
	}

	public void setPicture(int id){
		if(mImagePicture != null){
			mImagePicture.loadResource(id);
			mImagePicture.startPlayback();
		}
	}

	public void setPicture(String path){
		if(mImagePicture != null){
			mImagePicture.loadFile(path);
			mImagePicture.startPlayback();
		}
	}

	public InputFrame getOutput() {
		return mImagePicture;
	}
	
}
