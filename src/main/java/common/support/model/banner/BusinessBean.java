/*
 * Server-configured banner entry, plus static helpers that pick the banners for a given screen
 * slot. Every picker goes through getBannerByPosition, which keeps only entries with platform 9,
 * status 1 and a matching position, and drops Taobao-11 links that fail the install or click-limit
 * check. Most list pickers then sort the filtered copy by ascending rank, while the feed and
 * second-floor pickers take the first filtered entry in input order. The boolean methods turn raw
 * int fields into flags for callers.
 */
package common.support.model.banner;

import common.support.base.BaseApp;
import common.support.utils.AppUtils;
import common.support.utils.TaobaoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusinessBean {

	/**
	 * Slot codes compared against position by getBannerByPosition; the feed and second-floor
	 * pickers use their own literal codes 5001 to 5003 instead.
	 */
	public static final int HOME_POSITION = 5;
	public static final int MY_POSITION = 2;//我的页
	public static final int SEARCH_POSITION = 6;//搜索
	public static final int SKIN_POSITION = 9;//皮肤
	public static final int MAKE_EXPRESSION_DIALOG = 11;//制作图片框
	public static final int PHRASE_POSITION = 12;//短语
	public static final int AUTH_ALBUM_LIST_POSITION = 13;//授權相冊列表
	public static final int COMMUNITY_POSITION = 14;
	public static final int SIGNED_POSITION = 15;
	public static final int POSITION_KEYBOARD_FLOAT_WINDOW = 20;//键盘悬浮窗
	public static final int CPS_POSITION = 123;
	public static final int SELECTED_POSITION = 124;
	public static final int AUTHOR_POSITION = 125;//创作者




	public long id;
	public int fullScreen;//页面是否是全屏
	public int platform;
	public int targetType;//目标类型
	public String targetValue;//目标内容
	public String title;
	public String cover;
	public boolean isCategorySelectEntry;//頁面分類選擇對話框入口
	public ExtInfo extinfo;//扩展数据
	/**
	 * Declared as Object so it can hold either a JSON object or a JSON array, so its type has to
	 * be checked before casting.
	 */
	public Object extObj;//扩展数据  json object 或者json Array

	public int position;//位置区域
	public int rank;//banner 权重数据
	public int status;//banner 状态1-正常展示 2-关闭
	public int clickCnt;//广告点击 权重数放
	public int statisticsType;//统计类型 0-没有统计 1-初步进行配置的广告投放相互独立
	public String dspPositionCode;
	public int isAd;

	public String packageName;
	public String versions;
	public int resId;
	public int localResId;
	public String buttonColor;
	public long percent;



	/**
	 * Any positive value counts as an ad, not only 1.
	 */
	public boolean isAd() {
		return isAd > 0;
	}

	public boolean isJDD() {
		return platform == 9;
	}

	/**
	 * Only status 1 counts as usable; getBannerByPosition drops every other status.
	 */
	public boolean canUse() {
		return status == 1;
	}

	public boolean isHomePosition() {
		return position == HOME_POSITION;
	}

	public boolean isMyPosition() {
		return position == MY_POSITION;
	}

	public boolean isSearchPosition() {
		return position == SEARCH_POSITION;
	}

	/**
	 * The targetType values tested in these checks are 0, 3, -1 and 6; any other value makes all
	 * four of them false.
	 */
	public boolean isH5Url() {
		return targetType == 0;
	}

	public boolean isOutUrl() {
		return targetType == 3;
	}

	public boolean needReturn() {
		return targetType == -1;
	}

	public boolean isFullScreen() {
		return fullScreen == 1;
	}

	public boolean isWxMiniProgram() {
		return targetType == 6;
	}


	public class ExtInfo {
		public String keyWords;//扩展关键字keyword

		public long topicId;
	}

	/**
	 * Returns the first filtered banner for slot 5001 in input order, with no rank sort. Returns
	 * null when nothing matches or the input is null or empty.
	 */
	public static BusinessBean getFeedsFirstBanner(List<BusinessBean> businessBeans) {

		List<BusinessBean> banners = getBannerByPosition(businessBeans, 5001);

		if (banners != null && banners.size() > 0) {
			return banners.get(0);
		}
		return null;
	}

	/**
	 * Same as the first feed pick, but for slot 5002.
	 */
	public static BusinessBean getFeedsSecondBanner(List<BusinessBean> businessBeans) {

		List<BusinessBean> banners = getBannerByPosition(businessBeans, 5002);

		if (banners != null && banners.size() > 0) {
			return banners.get(0);
		}
		return null;
	}

	/**
	 * Same pattern for slot 5003; null when nothing qualifies.
	 */
	public static BusinessBean getSecondFloorBanner(List<BusinessBean> businessBeans) {

		List<BusinessBean> banners = getBannerByPosition(businessBeans, 5003);

		if (banners != null && banners.size() > 0) {
			return banners.get(0);
		}
		return null;
	}

	/**
	 * Filters to MY_POSITION, then sorts ascending by rank, so rank 1 comes before rank 3. The
	 * sort runs only for two or more entries and works on the filtered copy, so the caller's list
	 * keeps its order.
	 */
	public static List<BusinessBean> getMyBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, MY_POSITION);

		if (banners != null && banners.size() > 1) {
			// The comparator subtracts ranks, so ranks 3, 1, 2 come out as 1, 2, 3. Equal ranks
			// keep their input order because Collections.sort is stable.
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	public static List<BusinessBean> getSearchBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, SEARCH_POSITION);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	public static List<BusinessBean> getAuthAlbumListBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, AUTH_ALBUM_LIST_POSITION);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	/**
	 * Builds a new list of matching entries in input order. When the input is null or empty, it
	 * returns that same reference, so a caller can get null back, or its own empty list rather
	 * than a copy.
	 */
	public static List<BusinessBean> getBannerByPosition(List<BusinessBean> businessBeans, int position) {
		if (businessBeans != null && businessBeans.size() > 0) {
			List<BusinessBean> banners = new ArrayList<>();
			for (BusinessBean dataBean : businessBeans) {
				// All three tests must pass. For example, an entry with position 6 and status 2 is
				// skipped even when position 6 is requested.
				if (dataBean.isJDD() && dataBean.canUse() && position == dataBean.position) {
					// Taobao 11 links only show when Taobao is installed and the click limit is not reached
					if (!TaobaoUtils.isTaobao11Url(dataBean.targetValue)
							|| (AppUtils.isTaobaoInstalled(BaseApp.getContext()) && !TaobaoUtils.reachTaobao11LinkMaxClick(BaseApp.getContext()))) {
						// Short-circuit evaluation means the install and click-limit checks run
						// only for Taobao-11 links; other links are added without them.
						banners.add(dataBean);
					}
				}
			}
			// May be empty when nothing matched, but is never null on this path.
			return banners;
		}
		return businessBeans;
	}

	/**
	 * Home top slot, sorted ascending by rank like the other list pickers.
	 */
	public static List<BusinessBean> getHomeTopBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, HOME_POSITION);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	public static List<BusinessBean> getSkinBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, SKIN_POSITION);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	public static List<BusinessBean> getPhraseBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, PHRASE_POSITION);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	public static List<BusinessBean> getMakeExpressionDialogBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, MAKE_EXPRESSION_DIALOG);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	public static List<BusinessBean> getSelectedBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, SELECTED_POSITION);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	public static List<BusinessBean> getAuthorSelectedBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, AUTHOR_POSITION);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	/**
	 * CPS slot 123, filtered and sorted by rank; a null input gives null.
	 */
	public static List<BusinessBean> getCPSdBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, CPS_POSITION);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	public static List<BusinessBean> getCommunityBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, COMMUNITY_POSITION);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}

	/**
	 * Signed slot 15, with the same filter and rank sort as the other pickers.
	 */
	public static List<BusinessBean> getSignedBanner(List<BusinessBean> businessBeans) {
		List<BusinessBean> banners = getBannerByPosition(businessBeans, SIGNED_POSITION);

		if (banners != null && banners.size() > 1) {
			Collections.sort(banners, (businessBean, t1) -> businessBean.rank - t1.rank);
		}
		return banners;
	}


}
