/*
 * Front for the concrete loaders: at construction it picks a delegate from the channel's dsp code,
 * and only codes 6 and 13 get a CpcRequest. requestAd and setSize are passed on to that delegate,
 * which then owns the timer and the callback. With no delegate, the caller gets reqFail with code
 * 1 at once.
 */
package com.qualavel.jm.ad.request;

import android.content.Context;

import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.callback.AdCallBack;

public class AdRequestImpl extends AdRequest {

    private AdRequest adRequest;

    public AdRequestImpl(Context context, AdChannelBean adChannelBean) {
        this(context, adChannelBean, 0);
    }

    public AdRequestImpl(Context context, AdChannelBean adChannelBean, int requestType) {
        super(context, adChannelBean);
        // initRequest must run first, because initRequestType only reaches a delegate that already
        // exists.
        initRequest();
        initRequestType(requestType);
    }

    @Override
    protected String getSdkAppId() {
        return "";
    }

    void initRequest() {
        int dspCode = mAdChannelBean.getDspCode();
        if (dspCode == 6 || dspCode == 13) {
            initCpcRequest();
        }
    }

    private void initCpcRequest() {
        adRequest = new CpcRequest(mContext, mAdChannelBean);
    }

    private void initRequestType(int requestType) {
        if (adRequest != null) {
            adRequest.setRequestType(requestType);
        }
    }

    /**
     * Only setSize reaches the delegate; the inherited setAdWidth and setAdHeight set this
     * wrapper's fields alone.
     */
    @Override
    public void setSize(int adWidth, int adHeight) {
        if (adRequest != null) {
            adRequest.setSize(adWidth, adHeight);
        }
    }

    @Override
    public void requestAd(AdCallBack adCallBack) {
        if (adRequest != null) {
            adRequest.requestAd(adCallBack);
        } else {
            // Stores the callback so onAdFail can reach it. This also starts the 1000 ms timer,
            // which is stopped so that the caller is not also told of a timeout.
            super.requestAd(adCallBack);
            onAdFail(1, "不支持的广告类型");
            cancelCountDown();
        }
    }

}
