/*
 * Feeds an ICommunityTemplateView with comment templates: the hot tag list, recommended templates
 * and templates searched by tag. Each method sends one request through CQRequestTool. If the view
 * still exists and the response has data, the list goes to the matching success callback. Failures
 * only toast the server message and call nothing on the view, so it keeps what it showed before.
 */
package com.qualavel.jm.community.presenter;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.community.bean.ChooseTemplateBean;
import com.qualavel.jm.community.bean.resp.ChooseTemplateResp;
import com.qualavel.jm.community.bean.resp.CommunityTemplateResp;
import com.qualavel.jm.community.presenter.view.ICommunityTemplateView;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

public class CommunityTemplatePresenter extends BasePresenter<ICommunityTemplateView> {

    /**
     * The tag list needs no arguments, so onParams returns params unchanged.
     */
    public void loadTags(Context context) {
        CQRequestTool.templateHotTag(context, ChooseTemplateResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof ChooseTemplateResp) {
                    ChooseTemplateResp resp = (ChooseTemplateResp) result;
                    ChooseTemplateBean data = resp.data;
                    if (data != null) {
                        getView().loadTagsSuccess(data.tags);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null) {
                    return;
                }
                ToastUtils.showToast(context, msg);
            }
        });
    }

    public void loadTemplate(Context context, int page) {
        CQRequestTool.recommendTemplate(context, CommunityTemplateResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Recommended templates come 20 per page with position 2.
                params.put("page", page);
                params.put("position", 2);
                params.put("size", 20);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof CommunityTemplateResp) {
                    CommunityTemplateResp resp = (CommunityTemplateResp) result;
                    // A null data block ends the call without any view callback.
                    if (resp.data != null) {
                        getView().loadTemplateSuccess(resp.data.list);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null) {
                    return;
                }
                ToastUtils.showToast(context, msg);
            }
        });
    }

    public void searchTemplate(Context context, int page, String tag) {
        CQRequestTool.searchCommentTemplate(context, CommunityTemplateResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Search pages hold 40 templates, twice the recommended page size, with the same
                // position 2 plus the chosen tag.
                params.put("page", page);
                params.put("position", 2);
                params.put("size", 40);
                params.put("tag", tag);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof CommunityTemplateResp) {
                    CommunityTemplateResp resp = (CommunityTemplateResp) result;
                    if (resp.data != null) {
                        getView().searchTemplateSuccess(resp.data.list);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null) {
                    return;
                }
                ToastUtils.showToast(context, msg);
            }
        });
    }
}
