/*
 * View contract for a feed download screen: start and finish signals plus callbacks for search and
 * download results.
 */
package com.qualavel.duoduo.feeds.presenter.view;

import com.fennetec.feed.bean.SearchFeedBean;

import common.support.base.IBaseView;

public interface FeedDownloadView extends IBaseView {
    void onDownloadStart();
    void onDownloadFinish();
    void showSearchResult(SearchFeedBean value);
    void showDownloadResult(SearchFeedBean value);
}
