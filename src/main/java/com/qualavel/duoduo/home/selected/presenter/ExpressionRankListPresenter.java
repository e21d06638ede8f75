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
                // Only a non-null payload with an attached view reaches showExpressionRanks; a
                // missing albums list is passed as an empty list.
                if (obj instanceof ExpressionRankResp) {
                    ExpressionRankResp resp = (ExpressionRankResp) obj;
                    ExpressionRankBean data = resp.data;
                    if (data != null && getView() != null) {
                        getView().showExpressionRanks(data.albums != null ? data.albums : new ArrayList<>());
                    }
                }
            }

            // Failures are ignored, so the view gets no callback and keeps what it showed.
            @Override
            public void onFail(int code, String msg, Object obj) {

            }
        });
    }
}
