/*
 * Requests another user's expressions page by page through CQRequestTool.getAutherImages. The
 * upload id, section type and coordinates are fixed at construction, and each loadOtherExpressions
 * call adds the page number and page size. One presenter therefore serves one user's list across
 * all its pages.
 */
package com.brinotia.jb.makeexpression.presenter;

import android.content.Context;

import com.brinotia.jb.makeexpression.model.response.AutherImagesResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

public class CascadeFlowPresenter extends BasePresenter<ICascadeFlowView> {

    //用户uid
    private String uploadId;
    //用户当前表情板块
    private String imgType;
    //请求的纬度
    private String lat;
    //请求的经度
    private String lon;


    /**
     * All four values are stored as given and sent unchanged with every page request.
     */
    public CascadeFlowPresenter(String uploadId, String imgType, String lat, String lon) {
        this.uploadId = uploadId;
        this.imgType = imgType;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * 加载他人表情
     */
    public void loadOtherExpressions(Context context, final int page, final int pageSize) {
        // The listener is the raw type, so the callbacks receive the result as a plain Object; the
        // expected type is given here as AutherImagesResponse.
        CQRequestTool.getAutherImages(context, AutherImagesResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("uploadId", uploadId);
                        params.put("imgType", imgType);
                        params.put("lat", lat);
                        params.put("lon", lon);
                        params.put("page", page);
                        params.put("pageSize", pageSize);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFail(int resultCode, String errorMsg, Object result) {

                    }
                });
    }



}
