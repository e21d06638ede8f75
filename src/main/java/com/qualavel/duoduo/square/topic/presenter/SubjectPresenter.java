/*
 * Turns view requests into network calls and routes each response back to the view through
 * SubjectContract.View. Every request builds an anonymous listener: onParams fills the request
 * parameters, and onSuccess or onFail check detached before touching view. Two groups of calls
 * share the same view and detached flag. loadTopicDetail, loadRecommend and loadOriginal report to
 * showTopicDetail, showImages and showImagesError, while requestSubject, requestHot and requestNew
 * report to showSubject, refreshHot and refreshNew. Calling detach or onDestroy when the view goes
 * away makes later responses be dropped.
 */
package com.qualavel.duoduo.square.topic.presenter;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.fennetec.modle.response.TopicDetailResponse;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.topic.module.TopicPraiseResponse;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for a topic page: detail, recommended images, votes and album favourite.
 */
public class SubjectPresenter implements SubjectContract.Presenter {

    /**
     * Set once by the constructor and never null-checked, so every callback that reaches the view
     * assumes it is non-null.
     */
    SubjectContract.View view ;

    /**
     * Once set, view callbacks are skipped, but the view reference itself is not cleared.
     */
    public boolean detached ;

    public SubjectPresenter(SubjectContract.View view){
        this.view = view ;
    }

    @Override
    public final void loadTopicDetail(long id,boolean scan) {
        // The id travels as the trailing argument of topicsDetail, not as a parameter, which is
        // why onParams returns params unchanged.
        CQRequestTool.topicsDetail(BaseApp.getContext(), TopicDetailResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object sObj) {
                // The detached check comes before the cast, so a response that arrives after
                // detach returns without reading the body.
                if (detached)
                    return;
                TopicDetailResponse response = (TopicDetailResponse) sObj ;
                // A success without data shows nothing, while a failure passes null, so the view
                // sees null only on failure.
                if (response.data != null){
                    view.showTopicDetail(response.data,scan);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, Object sObj) {
                if (detached)
                    return;
                view.showTopicDetail(null,scan);
            }
        },id);
    }

    @Override
    public final void loadRecommend(long id, int page) {
        // The page size also decides end: fewer than 40 items means the last page. For example, 40
        // items gives end false and 39 gives end true.
        final int size = 40 ;
        CQRequestTool.topicsRecommend(BaseApp.getContext(), EmotionResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The id is sent both as a parameter here and as the trailing argument of
                // topicsRecommend.
                params.put("id",id);
                params.put("page",page);
                params.put("size",size);
                return params;
            }

            @Override
            public void onSuccess(Object sObj) {
                if (detached)
                    return;
                EmotionResponse response = (EmotionResponse) sObj ;
                if (response.getData() != null && response.getData().size() > 0){
                    view.showImages(response.getData(),
                            response.getData().size() >= size ? false : true, page);
                }else {
                    // Missing or empty data is treated as the end.
                    view.showImages(null,true,page);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, Object sObj) {
                if (detached)
                    return;
                // A failure is reported exactly like an empty page, with null data and end true,
                // so the view cannot tell the two apart.
                view.showImages(null,true,page);
            }
        },id);
    }

    @Override
    public final void loadOriginal(long id, int page, int size) {
        // The loading indicator is shown only for the first page; later pages load without it.
        if (page == 1)
            view.showLoading(true);
        // Unlike loadRecommend, the end test uses the caller's size. For example, with size 20 a
        // page of 20 items gives end false and a page of 15 gives end true.
        CQRequestTool.topicsOriginal(BaseApp.getContext(), EmotionResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id",id);
                params.put("page",page ) ;
                params.put("size",size);
                return params;
            }

            @Override
            public void onSuccess(Object sObj) {
                if (detached)
                    return;
                EmotionResponse response = (EmotionResponse) sObj ;
                if (response.getData() != null && response.getData().size() > 0){
                    view.showImages(response.getData(),
                            response.getData().size() >= size ? false : true, page);
                }else {
                    // Missing or empty data goes to showImagesError rather than to showImages with
                    // end true, so an empty later page arrives as an error. None of these
                    // callbacks calls showLoading(false), so hiding the first-page indicator is
                    // left to the view's handlers.
                    view.showImagesError();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, Object sObj) {
                if (detached)
                    return;
                view.showImagesError();
            }
        },id);
    }

    @Override
    public final void setLoading(boolean b) {
        // Unlike the network callbacks, this call skips the detached check and reaches the view
        // even after detach.
        view.showLoading(b);
    }

    @Override
    public final void detach() {
        // Only sets the flag. Requests already in flight are not cancelled; their callbacks run
        // and then return early.
        detached = true ;
    }

    @Override
    public final void toggleVote(long id,boolean praise) {
        // praise true calls voteDo and false calls voteUnDo. Both send the id with object type
        // TOPIC.
        if (praise){
            // Votes use OnPostNetDataListener, whose onParams fills a HashMap instead of
            // HttpParams. The id goes only into the body, with no trailing argument.
            CQRequestTool.voteDo(BaseApp.getContext(), TopicPraiseResponse.class,
                    new NetUtils.OnPostNetDataListener() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap params) {
                            params.put("objId",id);
                            params.put("objTypeEnum","TOPIC") ;
                            return params;
                        }

                        @Override
                        public void onSuccess(Object sObj) {
                            TopicPraiseResponse response = (TopicPraiseResponse) sObj ;
                            if (response == null || response.data == null)
                                return;
                            // After the null and detached checks the success path does nothing
                            // more, so a successful vote gives the view no callback.
                            if (detached)
                                return;
                        }

                        // This path does not check detached, so the error toast shows even after
                        // detach.
                        @Override
                        public void onFail(int errCode, String errMsg, Object sObj) {
                            ToastUtils.showToast(BaseApp.getContext(),errMsg);
                        }
                    });
        }else {
            CQRequestTool.voteUnDo(BaseApp.getContext(), TopicPraiseResponse.class,
                    new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    params.put("objId",id);
                    params.put("objTypeEnum","TOPIC") ;
                    return params;
                }

                @Override
                public void onSuccess(Object sObj) {
                    TopicPraiseResponse response = (TopicPraiseResponse) sObj ;
                    if (response == null || response.data == null)
                        return;
                    if (detached)
                        return;
                }

                @Override
                public void onFail(int errCode, String errMsg, Object sObj) {
                    ToastUtils.showToast(BaseApp.getContext(),errMsg);
                }
            });
        }
    }

    @Override
    public final void favoriteAlbum(long id) {
        // The view learns only true or false from this request. No data from the response reaches
        // it.
        CQRequestTool.favoriteAuthAlbum(BaseApp.getContext(),BaseResponse.class,
                new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("albumId",id) ;
                params.put("albumType",2) ;
                return params;
            }

            // Any successful response counts as favourited, and the response body is not
            // inspected.
            @Override
            public void onSuccess(Object sObj) {
                if (detached)
                    return;
                view.showFavoriteResult(true);
            }

            @Override
            public void onFail(int errCode, String errMsg, Object sObj) {
                if (detached)
                    return;
                view.showFavoriteResult(false);
            }
        });
    }
    /**
     * The subject page's detail: showSubject gets null on failure, and the loading dialog closes.
     */
    public final void requestSubject(long id, boolean showTopic) {
        // Sends the same request as loadTopicDetail, but the success path passes data straight
        // through without a null check and does not close the loading dialog.
        CQRequestTool.topicsDetail(BaseApp.getContext(), TopicDetailResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object sObj) {
                if (detached)
                    return;
                // The cast assumes the response body is a TopicDetailResponse, matching the class
                // passed to topicsDetail.
                view.showSubject(((TopicDetailResponse) sObj).data, showTopic);
            }

            @Override
            public void onFail(int errCode, String errMsg, Object sObj) {
                if (detached)
                    return;
                // The dialog is closed before showSubject(null), so the view handles the failure
                // with the dialog already gone.
                view.showOrCloseLoading(false);
                view.showSubject(null, showTopic);
            }
        }, id);
    }

    /**
     * 热门: the topic's recommended images, one page of size items.
     */
    public final void requestHot(long id, int page, int size, String name) {
        // Hot maps to topicsRecommend. The page and size go through unchanged, so no fixed page
        // size of 40 applies here.
        requestList(true, id, page, size);
    }

    /**
     * 最新: the topic's original uploads, one page of size items.
     */
    public final void requestNew(long id, int page, int size, String name) {
        requestList(false, id, page, size);
    }

    /**
     * A page that brings no image, or fails, is the end of the list.
     */
    private void requestList(boolean hot, long id, int page, int size) {
        // A single listener serves both endpoints. The captured hot flag later decides which
        // refresh method gets the result, and page is echoed back so the view knows which page
        // arrived.
        NetUtils.OnGetNetDataListener listener = new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", id);
                params.put("page", page);
                params.put("size", size);
                return params;
            }

            @Override
            public void onSuccess(Object sObj) {
                showList(((EmotionResponse) sObj).getData());
            }

            @Override
            public void onFail(int errCode, String errMsg, Object sObj) {
                showList(null);
            }

            private void showList(List<EmotionBean> list) {
                if (detached)
                    return;
                // Only an empty or missing page counts as the end, not a short one. For example,
                // with size 20 a page of 5 items gives endLine false, and only the next request,
                // bringing 0 items, gives true.
                boolean endLine = list == null || list.isEmpty();
                if (hot) {
                    view.refreshHot(list, endLine, page);
                } else {
                    view.refreshNew(list, endLine, page);
                }
            }
        };
        // The endpoint is chosen here, after the listener is built, so both branches share the
        // same parameters and end rule.
        if (hot) {
            CQRequestTool.topicsRecommend(BaseApp.getContext(), EmotionResponse.class, listener, id);
        } else {
            CQRequestTool.topicsOriginal(BaseApp.getContext(), EmotionResponse.class, listener, id);
        }
    }

    /**
     * Guarded like the network callbacks, so a fragment asking for the dialog after onDestroy has
     * no effect.
     */
    public final void showOrCloseLoading(boolean showLoading) {
        if (!detached)
            view.showOrCloseLoading(showLoading);
    }

    /**
     * Has the same effect as detach. Either one stops all later guarded callbacks, but the view
     * reference is kept.
     */
    public final void onDestroy() {
        detached = true ;
    }
}
