/*
 * Response grouping banner lists by screen: waterfall feed, ad search and the user's own page.
 */
package common.support.model.banner;

import common.support.model.BaseResponse;

import java.util.List;

public class BannerListData extends BaseResponse{
	//瀑布流
	public List<BannerData> waterfallBanners;
	//广告搜索
	public List<BannerData> searchBanners;
	//我的
	public List<BannerData> myPageBanners;
}
