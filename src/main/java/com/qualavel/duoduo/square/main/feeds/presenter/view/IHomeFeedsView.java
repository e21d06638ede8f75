/*
 * Screen-side callbacks through which HomeFeedsPresenter delivers search feeds, load failures, ad
 * position codes and loaded native ads with their package name.
 */
package com.qualavel.duoduo.square.main.feeds.presenter.view;

import com.fennetec.feed.bean.resp.SearchFeedResp;
import com.elvenor.advlib.core.IMultiAdObject;

import common.support.base.IBaseView;

public interface IHomeFeedsView extends IBaseView {
    void showSearchFeeds(SearchFeedResp resp);
    void showLoadFailed();
    void loadAdSlot(String positionCode);
    void showAdObject(IMultiAdObject ad, String pkgName);
    void showAdPosition(String positionCode);

}
