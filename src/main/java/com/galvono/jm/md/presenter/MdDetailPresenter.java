/*
 * Loads one page of account flow records, ten at a time, and hands the list to the view or reports
 * the failure message. The caller keeps track of the page number and passes it in for each call.
 */
package com.galvono.jm.md.presenter;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.galvono.jm.md.modle.resp.MdDetailResp;
import com.galvono.jm.md.presenter.view.IMdDetailView;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

public class MdDetailPresenter extends BasePresenter<IMdDetailView> {

    public void loadData(Context context, int page) {
        CQRequestTool.mdAccountFlow(context, MdDetailResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The page number is sent exactly as given, so the caller decides which number the
                // first page uses.
                params.put("page", page);
                params.put("size", 10);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof MdDetailResp) {
                    // Only the inner record list reaches the view; a result of another type is
                    // ignored.
                    getView().loadSuccess(((MdDetailResp) result).data.list);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object failedResult) {
                if (getView() == null) {
                    return;
                }
                // As with the other presenters, only the message is forwarded and the error code
                // is dropped.
                getView().loadDataFail(errorMsg);
            }
        });
    }
}
