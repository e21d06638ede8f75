/*
 * Asks for one ad at a given position through AdRequestImpl and passes the first result, or a
 * failure, to the attached IAdInnerBaseView. It can also send a positionCode report through
 * CQRequestTool.reportAdvertise. The view may detach while a request runs, so every callback
 * checks getView again before using it.
 */
package com.qualavel.jm.ad.presenter;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.callback.AdCallBack;
import com.qualavel.jm.ad.request.AdRequestImpl;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.List;

public class AdInnerBasePresenter extends BasePresenter<IAdInnerBaseView> {

    public void requestAd(String positionCode) {
        // With no view attached, no request is made and nothing is reported back.
        if (getView() == null) {
            return;
        }
        // The bean gets code "6", cpc ad type 2 and the caller's position code; AdRequestImpl
        // picks its delegate from the bean's dsp code.
        AdChannelBean adChannelBean = new AdChannelBean("6");
        adChannelBean.setCpcAdType(2);
        adChannelBean.setDspPositionCode(positionCode);
        AdRequestImpl request = new AdRequestImpl(BaseApp.getContext(), adChannelBean);
        request.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<BaseAdEntity> adEntityList) {
                if (adEntityList != null && adEntityList.size() > 0) {
                    // Only the first entity is used; any others in the list are dropped.
                    BaseAdEntity entity = adEntityList.get(0);
                    // The view call is posted to the main looper, and the view is checked again
                    // when the message runs, since it may have detached by then.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (getView() != null) {
                            getView().onGetAdInfo(entity);
                        }
                    });
                } else {
                    // A null or empty list counts as a failure, the same as reqFail and
                    // reqTimeOut.
                    if (getView() != null) {
                        getView().onGetAdInfoFail();
                    }
                }
            }

            @Override
            public void reqFail(int type, String msg) {
                if (getView() != null) {
                    getView().onGetAdInfoFail();
                }
            }

            @Override
            public void reqTimeOut() {
                if (getView() != null) {
                    getView().onGetAdInfoFail();
                }
            }
        });
    }

    public void reportAdvertise(String positionCode) {
        // Both onFail and onSuccess are empty, so the outcome of this report never reaches the
        // view.
        CQRequestTool.reportAdvertise(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("positionCode", positionCode);
                return params;
            }

            @Override
            public void onFail(int code, String msg, Object data) {

            }

            @Override
            public void onSuccess(Object data) {

            }
        });
    }
}
