package common.support.model.banner;

import common.support.model.UserTask;

import java.util.List;

public class BannerData {
	public String id;
	/**
	 * 0-内部页面跳转
	 * 1-外部APP下载，（参考字段url）
	 * 2-三方H5  (参考字段url)
	 * 3-PE站内url (参考字段url)
	 * 4-PE搜索(根据title搜索 参考字段title)
	 * 5-MV(跳转视频播放页，需要id)
	 * 6-OP任务 （参照字段id）
	 * 7-弹窗任务
	 */
	public int type;
	/**  大
	 *  图  */
	public String cover;
	/**
	 * 权重，从大到小
	 */
	public int rank;
	/** 标题 */
	public String title;
	/** 副标题 */
	public String subTitle;
	/** 跳转url */
	public String url;
	/** 本地资源图片  0:隐藏轮播图 1:使用 */
	public int resId;
	/**
	 * 0, 普通页面，非沉浸式
	 * 1, 全屏页面 iOS 沉浸式的布局移位
	 */
	public int fullScreen;
	/** op运营配置的列表集合 */
	public List<UserTask> tasks;
	/** 分類選擇對話框入口 */
	public boolean isCategorySelectEntry;

	/**
	 * Only the value 1 counts as full screen; 0 and any other value do not.
	 */
	public boolean isFullScreen() {
		return fullScreen == 1;
	}

	/**
	 * Sets only cover and url, so type, resId, tasks and the rest stay at 0, null or false.
	 */
	public static BannerData create(String cover, String url) {
		BannerData bannerData = new BannerData();
		bannerData.cover = cover;
		bannerData.url = url;
		return bannerData;
	}
}
