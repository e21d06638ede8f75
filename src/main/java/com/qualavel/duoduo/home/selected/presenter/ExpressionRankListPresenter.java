package com.qualavel.duoduo.home.selected.presenter;

import android.content.Context;

import java.util.ArrayList;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.home.selected.bean.ExpressionRankBean;
import com.qualavel.duoduo.home.selected.bean.resp.ExpressionRankResp;
import com.qualavel.duoduo.home.selected.presenter.view.IExpressionRankListView;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

/**
 * 说明：表情专辑榜单
 */
public class ExpressionRankListPresenter extends BasePresenter<IExpressionRankListView> {
    /**
     * Requests one page of 10 albums; page is passed through unchanged.
     */
    public final void requestRankList(Context context, int page) {
        CQRequestTool.mostHotListV1(context, ExpressionRankResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", 10);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                // A missing albums list is passed as an empty list; a reply without data is
                // handled as a failure.
                if (obj instanceof ExpressionRankResp) {
                    ExpressionRankResp resp = (ExpressionRankResp) obj;
                    ExpressionRankBean data = resp.data;
                    if (data != null && getView() != null) {
                        getView().showExpressionRanks(data.albums != null ? data.albums : new ArrayList<>());
                        return;
                    }
                }
                onFail(0, null, obj);
            }

            // A failure reaches the view as an empty list, which ends its loading and keeps what
            // it showed.
            @Override
            public void onFail(int code, String msg, Object obj) {
                if (getView() != null) {
                    getView().showExpressionRanks(new ArrayList<>());
                }
            }
        });
    }
}
