/*
 * Fetches the menu entries and pages of products over the network and hands each result to the
 * attached view. Each request fills its parameters in onParams. Its onSuccess checks that a view
 * is still attached, that the payload has the expected response type and that its data is not null
 * before calling the view. Failures are ignored, so the view gets no callback at all when a
 * request fails.
 */
package com.qualavel.cps.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.cps.bean.CpsBean;
import com.qualavel.cps.bean.resp.CpsMenuResp;
import com.qualavel.cps.bean.resp.CpsResponse;
import com.qualavel.cps.presenter.view.ICpsView;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

public class CpsPresenter extends BasePresenter<ICpsView> {
    /**
     * Always asks for page 1 with size 10. No later pages of the menu are ever requested.
     */
    public void loadCpsMenu(Context context){
        CQRequestTool.hotMallIp(context, CpsMenuResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", 1);
                params.put("size",10);
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                // The view may have detached before the reply arrived, and returning here keeps
                // the code from calling into it.
                if (null == getView()) {
                    return;
                }
                if (object instanceof CpsMenuResp) {
                    CpsMenuResp resp = (CpsMenuResp) object;
                    if (resp.data!=null) {
                        // list can still be null and is passed on unchanged.
                        getView().loadMenuSuccess(resp.data.list);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, Object extra) {

            }
        });
    }

    /**
     * pageNum is sent as given with a page size of 10. ipIdList is sent only when it is non-empty,
     * so null or "" leaves that parameter out of the request.
     */
    public void loadCpsList(Context context,int pageNum, String ipIdList){
        CQRequestTool.queryIpProduct(context, CpsResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // albumId is always sent as an empty string.
                params.put("albumId","");
                params.put("page",pageNum);
                params.put("size",10);
                if (!TextUtils.isEmpty(ipIdList)) {
                    params.put("ipIdList", ipIdList);
                }
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                if (null == getView()) {
                    return;
                }
                if (object instanceof CpsResponse) {
                    CpsBean resp = ((CpsResponse) object).data;
                    if (resp!=null) {
                        // products may be null and is forwarded as is.
                        getView().loadSuccess(resp.products);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, Object extra) {

            }
        });
    }
}
