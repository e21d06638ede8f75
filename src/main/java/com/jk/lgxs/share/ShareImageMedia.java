/*
 * Carries an image to share, either as an in-memory bitmap or as a file path, plus a fallback
 * thumbnail resource id. The path and the id are also public fields, so callers can assign them
 * without the setters.
 */
package com.jk.lgxs.share;

import android.graphics.Bitmap;

public class ShareImageMedia implements IShareMedia {
	private Bitmap mImage;
	public String imagePath;
	public int defaultThumbRedId;

	public void setImage(Bitmap image) {
		this.mImage = image;
	}
	public Bitmap getImage() {
		return mImage;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setDefaultThumbRedId(int defaultThumbRedId) {
		this.defaultThumbRedId = defaultThumbRedId;
	}

	public int getDefaultThumbRedId() {
		return defaultThumbRedId;
	}

}
