/*
 * Loads the topic square for a SquareTopicContract.View: the channel list, one channel's detail
 * page and the default search keyword. Each load is one CQRequestTool call whose listener fills in
 * the request parameters and hands the parsed response to the view. Every success callback, and
 * every failure callback that reports anything, first checks the detached flag, so nothing reaches
 * the view after detach(). A type 1 channel goes through its own original-detail request. The ids
 * of the topics shown are passed to TopicBiHelper as a comma-joined string.
 */
package com.qualavel.duoduo.square.topic.presenter;

import android.text.TextUtils;

import com.fennetec.modle.bean.TopicBean;
import com.fennetec.modle.response.SquareDetailResponse;
import com.fennetec.modle.response.SquareOriginalResponse;
import com.fennetec.modle.response.TopicSquareResponse;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.topic.help.TopicBiHelper;
import com.qualavel.duoduo.square.topic.module.TopicSearchDefaultResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

public class SquareTopicPresenter implements SquareTopicContract.Presenter{

    private SquareTopicContract.View view;
    /**
     * A static field, so every presenter shares one page size, and it is the size sent for channel
     * and normal detail requests.
     */
    public static int pageSize = 30;

    public SquareTopicPresenter(SquareTopicContract.View view) {
        this.view = view;
        this.detached = false;
    }

    /**
     * Set only by detach() and read by the callbacks; it is never reset, so a detached presenter
     * stays silent.
     */
    public boolean detached ;

    @Override
    public final void loadChannels(int page) {
        CQRequestTool.getTopicChanel(BaseApp.getContext(), TopicSquareResponse.class, new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("page", page);
                        params.put("size", pageSize);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object sObj) {
                        if (detached)
                            return;
                        TopicSquareResponse response = (TopicSquareResponse) sObj;
                        // A response without data or channels shows the error only for page 1; on
                        // later pages it is dropped with no callback.
                        if (response.data != null && response.data.channels != null) {
                            TopicSquareResponse.TopicChannel albumChannel = null;
                            // Only the first channel with type 1 is found and removed from the
                            // list. For types [1, 2, 1], the view gets [2, 1].
                            for (TopicSquareResponse.TopicChannel channel : response.data.channels) {
                                if (channel.type == 1) {
                                    albumChannel = channel;
                                    break;
                                }
                            }
                            if (albumChannel != null)
                                response.data.channels.remove(albumChannel);
                            view.showChannels(response.data.channels);
                        } else {
                            if (page == 1)
                                view.showChannelError();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, Object sObj) {
                        if (detached)
                            return;
                        if (page == 1)
                            view.showChannelError();
                    }
                });
    }

    @Override
    public final void loadChannelDetail(TopicSquareResponse.TopicChannel channel, int page) {
        // A type 1 channel uses the original-detail request and returns early, so the general
        // detail request below serves every other type.
        if (channel.type == 1) {
            CQRequestTool.getTopicOriginalDetail(BaseApp.getContext(), SquareOriginalResponse.class, channel.type, new NetUtils.OnGetNetDataListener() {
                        @Override
                        public HttpParams onParams(HttpParams params) {
                            params.put("id", channel.id);
                            params.put("page", page);
                            // This branch asks for up to 500 items per page instead of pageSize
                            // and also sends type 1.
                            params.put("size", 500);
                            params.put("type", 1);
                            return params;
                        }

                        @Override
                        public void onSuccess(Object sObj) {
                            if (detached)
                                return;
                            SquareOriginalResponse response = (SquareOriginalResponse) sObj;
                            if (response.data != null) {
                                view.showOriginal(response.data);
                                // Collects the ids from top1, top2 and selected in that order,
                                // each followed by a comma. Ids 5 and 7 give "5,7,", and no topics
                                // give an empty string that is still reported.
                                StringBuffer sb = new StringBuffer();
                                if (response.data.top1 != null && response.data.top1.topics != null){
                                    for (TopicBean bean : response.data.top1.topics){
                                        sb.append(bean.id);
                                        sb.append(",");
                                    }
                                }
                                if (response.data.top2 != null && response.data.top2.topics != null){
                                    for (TopicBean bean : response.data.top2.topics){
                                        sb.append(bean.id);
                                        sb.append(",");
                                    }
                                }
                                if (response.data.selected != null && response.data.selected.topics != null){
                                    for (TopicBean bean : response.data.selected.topics){
                                        sb.append(bean.id);
                                        sb.append(",");
                                    }
                                }
                                TopicBiHelper.showTopicEntry(sb.toString());
                            } else {
                                // Here an empty body shows the error on any page, unlike failures,
                                // which show it only on page 1.
                                view.showOriginalError();
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg, Object sObj) {
                            if (detached)
                                return;
                            if (page == 1)
                                view.showOriginalError();
                        }
                    });
            return;
        }
        CQRequestTool.getTopicChanelDetail(BaseApp.getContext(), SquareDetailResponse.class, channel.type, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", channel.id);
                params.put("page", page);
                params.put("size", pageSize);
                return params;
            }

            @Override
            public void onSuccess(Object sObj) {
                if (detached)
                    return;
                SquareDetailResponse response = (SquareDetailResponse) sObj;
                if (response.data != null) {
                    // Types 2 and 3 go to showSpecialDetail, type 99 goes to showAlbumDetail, and
                    // any other type goes to showDetail.
                    if (channel.type == 2 || channel.type == 3) {
                        view.showSpecialDetail(response.data);
                    } else {
                        if (channel.type == 99) {
                            view.showAlbumDetail(response.data);
                        } else {
                            view.showDetail(response.data);
                        }
                    }
                    // Ids are reported only when topicList is present. The string keeps a trailing
                    // comma, so ids 3 and 9 give "3,9,".
                    if (response.data.topicList != null) {
                        StringBuffer sb = new StringBuffer();
                        for (TopicBean bean : response.data.topicList) {
                            sb.append(bean.id);
                            sb.append(",");
                        }
                        TopicBiHelper.showTopicEntry(sb.toString());
                    }
                } else {
                    if (page == 1)
                        view.showDetailError();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, Object sObj) {
                if (detached)
                    return;
                if (page == 1)
                    view.showDetailError();
            }
        });
    }

    @Override
    public final void loadDefaultKeyword() {
        CQRequestTool.getTopicDefaultKeyword(BaseApp.getContext(), TopicSearchDefaultResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object sObj) {
                // Besides the detached check, a null view is also guarded here, and a response of
                // any other class is ignored.
                if (detached || view == null)
                    return;
                if (sObj instanceof TopicSearchDefaultResponse) {
                    TopicSearchDefaultResponse response = (TopicSearchDefaultResponse) sObj;
                    TopicSearchDefaultResponse.TopicSearchDefaultBean bean = response.data;
                    // A missing body or an empty keyword leaves the view untouched.
                    if (bean == null || TextUtils.isEmpty(bean.keyword)) {
                        return;
                    }
                    view.showKeyword(bean.keyword);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, Object sObj) {

            }
        });
    }

    @Override
    public final void detach() {
        detached = true;
    }
}
