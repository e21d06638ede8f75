/*
 * Public-field payload describing a mini program share, where miniprogramType starts at 0 and
 * withShareTicket starts at false.
 */
package com.jk.lgxs.share;

public class ShareWXMinniProgram implements IShareMedia {
	public int miniprogramType = 0;
	/**
	 * 小程序原始id
	 */
	public String userName;
	/**
	 * 小程序页面路径
	 */
	public String path;
	/**
	 * 小程序预览图二进制数据
	 */
	public byte[] thumbData;
	/**
	 * 兼容低版本的网页链接
	 */
	public String webpageUrl;

	public String title;
	public String description;

	public boolean withShareTicket = false;

}
