package com.jk.lgxs.share;

/**
 * Web page share payload: link, title, description and a thumbnail (a URL, or a drawable id used
 * when no thumbnail is loaded).
 */
public class ShareWebMedia implements IShareMedia {
	private String webPageUrl;
	private String title;
	private String description;
	private String thumbUrl;
	private int defaultThumbRedId;
	public byte[] thumbData;

	public String getWebPageUrl() {
		return webPageUrl;
	}

	public void setWebPageUrl(String webPageUrl) {
		this.webPageUrl = webPageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public int getDefaultThumbRedId() {
		return defaultThumbRedId;
	}

	public void setDefaultThumbRedId(int defaultThumbRedId) {
		this.defaultThumbRedId = defaultThumbRedId;
	}
}
