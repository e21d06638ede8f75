/*
 * Drives the community message list of an ICommunityTipsView: it loads pages of user messages,
 * opens the topic or comment a message points to, and marks messages read. loadDetail and
 * loadCommentDetail both report through loadDetailSuccess and loadDetailFail. They pass back the
 * tapped CommunityTipsBean and its position so the view can match the answer to the message.
 * readUserMsg ignores its result.
 */
package com.qualavel.jm.community.presenter;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.community.bean.CommunityTipsBean;
import com.qualavel.jm.community.bean.resp.CommunityTipsResp;
import com.qualavel.jm.community.bean.resp.CommunityTopiPostsDetailsResp;
import com.qualavel.jm.community.bean.resp.CommunityTopicDetailResponse;
import com.qualavel.jm.community.presenter.view.ICommunityTipsView;

import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class CommunityTipsPresenter extends BasePresenter<ICommunityTipsView> {

    /**
     * Messages per page for loadTipsData.
     */
    private static final int SIZE = 10;

    public void loadTipsData(Context context, int page) {
        CQRequestTool.usermsgList(context, CommunityTipsResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", SIZE);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof CommunityTipsResp) {
                    CommunityTipsResp resp = (CommunityTipsResp) result;
                    if (resp.data != null) {
                        getView().loadSuccess(resp.data.list);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                // Failure toasts via showSafeToast without checking the view, and no view callback
                // fires.
                ToastUtils.showSafeToast(context, msg);
            }
        });
    }

    /**
     * Loads the topic a message refers to. data must not be null, because actionSubjectId is read
     * before the request. The subject id goes to subjectDetail directly, so onParams adds nothing.
     */
    public void loadDetail(Context context, CommunityTipsBean data, int position) {
        CQRequestTool.subjectDetail(context, data.actionSubjectId, CommunityTopicDetailResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (getView() == null) {
                            return;
                        }
                        if (result instanceof CommunityTopicDetailResponse) {
                            CommunityTopicDetailResponse response = (CommunityTopicDetailResponse) result;
                            getView().loadDetailSuccess(response.data, data, position);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().loadDetailFail(code, msg, data);
                    }
                });
    }

    /**
     * Loads one comment by commentId, sent as a string parameter. It reports through the same
     * success and failure callbacks as loadDetail, so the view must handle both response types
     * there.
     */
    public void loadCommentDetail(Context context, String commentId, CommunityTipsBean data, int pos) {
        CQRequestTool.detailComment(context, CommunityTopiPostsDetailsResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("commentId", commentId);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof CommunityTopiPostsDetailsResp) {
                    CommunityTopiPostsDetailsResp response = (CommunityTopiPostsDetailsResp) result;
                    getView().loadDetailSuccess(response.data, data, pos);
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null) {
                    return;
                }
                getView().loadDetailFail(code, msg, data);
            }
        });
    }

    /**
     * Marks a message read; id 0 sends no id key. Both outcomes are ignored, so the view is never
     * told.
     */
    public void readUserMsg(Context context, int id) {
        CQRequestTool.readUserMsg(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                if (id != 0) {
                    params.put("id", id);
                }
                return params;
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(int code, String msg, Object result) {

            }
        });
    }
}
