/*
 * Holds the data for sharing an emoji: an optional in-memory bitmap, a local emoji image path, a
 * thumbnail URL and a fallback thumbnail resource id. Every field is set and read through plain
 * setters and getters, with no validation.
 */
package com.jk.lgxs.share;

import android.graphics.Bitmap;

public class ShareEmojiMedia implements IShareMedia {
	private Bitmap mImage;
	private int defaultThumbRedId;
	private String thumbImgUrl;
	private String emojiImgPath;

	public void setEmojiImgPath(String emojiImgPath) {
		this.emojiImgPath = emojiImgPath;
	}

	public String getEmojiImgPath() {
		return emojiImgPath;
	}

	public void setImage(Bitmap image) {
		this.mImage = image;
	}
	public Bitmap getImage() {
		return mImage;
	}

	public void setDefaultThumbRedId(int defaultThumbRedId) {
		this.defaultThumbRedId = defaultThumbRedId;
	}

	public int getDefaultThumbRedId() {
		return defaultThumbRedId;
	}

	public void setThumbImgUrl(String thumbImgUrl) {
		this.thumbImgUrl = thumbImgUrl;
	}

	public String getThumbImgUrl() {
		return thumbImgUrl;
	}

}
