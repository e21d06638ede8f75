package com.qualavel.duoduo.feeds.adapter;

import com.fennetec.feed.bean.SearchFeedBean;
import com.elvenor.advlib.core.IMultiAdObject;

import common.support.utils.CountUtil;

class FeedDetailAdapter$1 implements IMultiAdObject.ADEventListener {
    final FeedDetailAdapter adapter;
    final SearchFeedBean bean;

    FeedDetailAdapter$1(FeedDetailAdapter feedDetailAdapter, SearchFeedBean searchFeedBean) {
        this.adapter = feedDetailAdapter;
        this.bean = searchFeedBean;
    }

    @Override
    public void onADExposed() {
        // hasShowAd stays true on the bean, so each bean reports its exposure only once.
        if (!this.bean.hasShowAd) {
            CountUtil.doShow(1, 3567);
            this.bean.hasShowAd = true;
        }
    }

    @Override
    public void onAdClick() {
        CountUtil.doClick(1, 3568);
    }

    @Override
    public void onAdFailed(String errorMsg) {
        // A failure is reported through doShow, not doClick.
        CountUtil.doShow(1, 3583);
    }
}
