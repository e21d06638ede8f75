/*
 * Loads pages of community topics for an ICommunityView, optionally filtered by search keyword and
 * by subscriptId, and reports the detailList or a failure back to the view.
 */
package com.qualavel.jm.community.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.community.bean.resp.CommunityTopicResponse;
import com.qualavel.jm.community.presenter.view.ICommunityView;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

public class CommunityPresenter extends BasePresenter<ICommunityView> {

    private static final int PAGE_SIZE = 10;

    /**
     * Plain list: the empty keyword is dropped by the isEmpty check, so no searchKeyword is sent.
     */
    public void loadList(Context context, int page, int mId) {
        loadList(context, page, "", mId);
    }

    public void loadList(Context context, int page, String searchKeyword, int mId) {
        NetUtils.OnGetNetDataListener listener = new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", PAGE_SIZE);
                if (!TextUtils.isEmpty(searchKeyword)) {
                    params.put("searchKeyword", searchKeyword);
                }
                // mId 0 means no subscription filter; page 3 with mId 7 sends page=3, size=10,
                // subscriptId=7.
                if (mId != 0) {
                    params.put("subscriptId", mId);
                }
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof CommunityTopicResponse) {
                    CommunityTopicResponse response = (CommunityTopicResponse) result;
                    CommunityTopicResponse.Data data = response.data;
                    if (data != null) {
                        getView().loadListSuccess(data.detailList);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null) {
                    return;
                }
                // Failure tells the view first, then toasts the server message, unless the view is
                // gone.
                getView().loadListFail();
                ToastUtils.showToast(context, msg);
            }
        };
        CQRequestTool.subjectList(context, CommunityTopicResponse.class, listener);
    }
}
