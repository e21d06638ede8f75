/*
 * Runs topic searches for ITopicSearchPresenter. Each call sends the keyword through one
 * CQRequestTool request and forwards the raw response object to the caller's IGetResultListener:
 * success on success, fial on failure. The presenter keeps no state between calls, so overlapping
 * searches each report separately, in whatever order their responses arrive.
 */
package com.qualavel.duoduo.square.topic.presenter;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.topic.module.TopicSearchResultResponse;
import com.qualavel.duoduo.square.topic.module.TopicSearchSugResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;

public class TopicSearchPresenter implements ITopicSearchPresenter {


    public TopicSearchPresenter(){

    }

    @Override
    public final void searchSuggestions(String keyword, IGetResultListener listener) {
        CQRequestTool.getTopicSuggestion(BaseApp.getContext(),
                TopicSearchSugResponse.class, new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // The keyword is the only parameter added, and it is sent exactly as
                        // given.
                        params.put("keyword",keyword) ;
                        return params;
                    }

                    @Override
                    public void onSuccess(Object sObj) {
                        // A null listener is allowed; the result is then dropped.
                        if (listener != null){
                            listener.success(sObj);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, Object sObj) {
                        if (listener != null){
                            // Only the response object is forwarded; the error code and message
                            // are not passed on.
                            listener.fial(sObj);
                        }
                    }
                });
    }

    @Override
    public final void searchTopics(String keyword, IGetResultListener listener) {
        // The search results arrive as a TopicSearchResultResponse, passed on uncast for the
        // listener to read.
        CQRequestTool.searchLocalTopic(BaseApp.getContext(),
                TopicSearchResultResponse.class, new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("keyword",keyword) ;
                        return params;
                    }

                    @Override
                    public void onSuccess(Object sObj) {
                        if (listener != null){
                            listener.success(sObj);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, Object sObj) {
                        if (listener != null){
                            // Failures reach the listener the same way as for suggestions, with
                            // only the response object.
                            listener.fial(sObj);
                        }
                    }
                });
    }
}
