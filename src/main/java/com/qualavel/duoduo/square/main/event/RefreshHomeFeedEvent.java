/*
 * Event carrying one updated feed bean for subscribers to swap into their lists.
 */
package com.qualavel.duoduo.square.main.event;

import com.fennetec.feed.bean.SearchFeedBean;

public class RefreshHomeFeedEvent {

    public SearchFeedBean feed;

    public RefreshHomeFeedEvent(SearchFeedBean feed) {
        this.feed = feed;
    }

}
