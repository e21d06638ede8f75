/*
 * Contract for topic searching; both calls report their outcome through the given
 * IGetResultListener.
 */
package com.qualavel.duoduo.square.topic.presenter;

import common.support.net.IGetResultListener;

public interface ITopicSearchPresenter {

    void searchSuggestions(String keyword, IGetResultListener listener);

    void searchTopics(String keyword, IGetResultListener listener);
}
