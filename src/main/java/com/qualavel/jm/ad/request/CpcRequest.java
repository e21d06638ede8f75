/*
 * Loads one native ad through the SDK factory from CpcManager and hands it back as a single-item
 * BaseAdEntity list. requestAd first arms the base class's 1000 ms timer, then builds an
 * AdRequestParam with size, ad type, slot, app id and an extra bundle, and calls invokeADV. A
 * loaded object marks the request successful, so the pending timer stays silent. An SDK failure
 * reports reqFail, stops the timer and calls destoryObj on the manager.
 */
package com.qualavel.jm.ad.request;

import android.content.Context;
import android.os.Bundle;

import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.callback.AdCallBack;
import com.qualavel.jm.ad.cpc.CpcManager;
import com.qualavel.jm.ad.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class CpcRequest extends AdRequest {

    /**
     * Read once from CpcManager when the object is built, not on each request.
     */
    private String appId = CpcManager.getInstance().getGdtId();

    public CpcRequest(Context context, AdChannelBean adChannelBean) {
        super(context, adChannelBean);
    }

    @Override
    protected String getSdkAppId() {
        return "";
    }

    @Override
    public void requestAd(final AdCallBack adCallBack) {
        // Must run first: it stores mCallBack, which onAdSuccess and onAdFail read, and it starts
        // the timer.
        super.requestAd(adCallBack);
        loadCpcRequest();
    }

    private void loadCpcRequest() {
        CpcManager cpcAdManager = CpcManager.getInstance();
        cpcAdManager.setAdChannel(mAdChannelBean.getDspCode());
        ICliFactory factory = cpcAdManager.getFactory(mContext);
        // Without a factory nothing is sent, so only the timer answers, with reqTimeOut after 1000
        // ms.
        if (factory == null) {
            return;
        }
        // An unset or non-positive size falls back to 640 by 360 dp. After setSize(0, 250), the
        // banner is dp2px(640) wide and dp2px(250) high.
        int width = DimenUtil.dp2px(mAdWidth > 0 ? mAdWidth : 640.0F);
        int height = DimenUtil.dp2px(mAdHeight > 0 ? mAdHeight : 360.0F);
        IMultiAdRequest request = factory.createNativeMultiAdRequest();
        Bundle bundle = new Bundle();
        // A coin value of 20 becomes the string "+20"; a value of 0 adds no entry.
        if (mAdChannelBean.getCoin() != 0) {
            bundle.putString("kingkong_coin_des", "+" + mAdChannelBean.getCoin());
        }
        boolean isSecondStayAd = mAdChannelBean.isSecondStayAd();
        if (isSecondStayAd) {
            bundle.putBoolean("jump_server", true);
        }
        // A second-stay ad always uses ad type 5 and also sets jump_server; other ads use the
        // channel's cpc ad type.
        int adType = isSecondStayAd ? 5 : mAdChannelBean.getCpcAdType();
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(mAdChannelBean.getDspPositionCode())
                .gdtAppID(appId)
                .adType(adType)
                .bannerSize(width, height)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        handResponse(adObject);
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        onAdFail(0, errMsg);
                        // Stops the timer, so that the caller is not also told of a timeout.
                        cancelCountDown();
                        cpcAdManager.destoryObj();
                    }
                }).extraBundle(bundle)
                .build();
        if (request != null) {
            request.invokeADV(adRequestParam);
        }
    }

    private void handResponse(IMultiAdObject adData) {
        if (adData != null) {
            ICliBundle bundle = adData.convert2ICliBundle();
            if (bundle != null) {
                bundle.tbundle.getString("convertorName");
                bundle.tbundle.getString("dspSlotid");
            }
            // Set before onAdSuccess, so that a timer firing later finds success and reports no
            // timeout.
            isRequestSuccess = true;
            List<BaseAdEntity> list = new ArrayList<>();
            list.add(cpcDataToEntity(adData));
            onAdSuccess(list);
        } else {
            onAdFail(0, "SDK返回数据为空");
        }
    }

    /**
     * The entity keeps the SDK object, the channel's dsp code, position type, id and slot, and the
     * current time in milliseconds.
     */
    private BaseAdEntity cpcDataToEntity(IMultiAdObject adObject) {
        BaseAdEntity baseAdEntity = new BaseAdEntity();
        baseAdEntity.setAdObject(adObject);
        baseAdEntity.setAdChannel(mAdChannelBean.getDspCode());
        baseAdEntity.setAdType(mAdChannelBean.getPositionType());
        baseAdEntity.setAdPositionId(mAdChannelBean.getId());
        baseAdEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
        baseAdEntity.setTimeSpan(System.currentTimeMillis());
        return baseAdEntity;
    }

}
