/*
 * Requests GDT native unified ads for one channel and reports them through the shared AdRequest
 * callbacks. requestAd starts loadAd, which builds a NativeUnifiedAD for the channel's position
 * code and asks for the configured count. handleResponse turns the loaded NativeUnifiedADData
 * items into BaseAdEntity objects, using adDataToEntity and getAdStyle. The SDK app id comes from
 * the GDTAdManager singleton, so it reflects whatever initGdt last stored.
 */
package com.qualavel.jm.gdt;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.callback.AdCallBack;
import com.qualavel.jm.ad.request.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * gdt广告 请求类
 */
public class GdtRequest extends AdRequest {

    private static final String TAG = GdtRequest.class.getSimpleName();

    public GdtRequest(Context context, AdChannelBean adChannelBean) {
        super(context, adChannelBean);
    }

    @Override
    public void requestAd(AdCallBack adCallBack) {
        super.requestAd(adCallBack);
        // The base class receives the callback before loading starts, and loadAd's listener later
        // reports through onAdSuccess or onAdFail.
        loadAd();
    }

    @Override
    public String getSdkAppId() {
        return GDTAdManager.getInstance().getAppId();
    }

    private void loadAd() {
        // A new NativeUnifiedAD is built per request, bound to this channel's position code and
        // the listener below.
        NativeUnifiedAD adManager = new NativeUnifiedAD(mContext, mAdChannelBean.getDspPositionCode(), new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                // A null AdError is reported as code 0 with the empty-data message, matching
                // handleResponse's empty case.
                onAdFail(adError == null ? 0 : adError.getErrorCode(), adError == null ? "SDK返回数据为空" : adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A conversion exception is caught and printed rather than propagated into the SDK
                // callback.
                try {
                    handleResponse(list);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The number of ads asked for is the channel's configured request count.
        adManager.loadData(mAdChannelBean.getRequests());
    }

    private void handleResponse(List<NativeUnifiedADData> list) {
        // isRequestSuccess is set only for a non-empty list, before onAdSuccess. Null or empty
        // lists fail with code 0.
        if (list != null && !list.isEmpty()) {
            isRequestSuccess = true;
            List<BaseAdEntity> baseList = new ArrayList<>();
            for (NativeUnifiedADData adData : list) {
                baseList.add(adDataToEntity(adData));
            }
            onAdSuccess(baseList);
        } else {
            onAdFail(0, "SDK返回数据为空");
        }
    }

    private BaseAdEntity adDataToEntity(NativeUnifiedADData adData) {
        BaseAdEntity baseAdEntity = new BaseAdEntity();
        baseAdEntity.setAdChannel(mAdChannelBean.getDspCode());
        baseAdEntity.setAdPositionId(mAdChannelBean.getId());
        baseAdEntity.setAdType(mAdChannelBean.getPositionType());
        baseAdEntity.setTimeSpan(System.currentTimeMillis());
        baseAdEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
        List<String> imageUrlList = new ArrayList<>();
        // A multi-image list is copied whole. Otherwise the single getImgUrl value becomes a
        // one-element list, so the entity always receives a list.
        List<String> imgList = adData.getImgList();
        if (imgList != null && !imgList.isEmpty()) {
            imageUrlList.addAll(imgList);
        }else {
            imageUrlList.add(adData.getImgUrl());
        }
        baseAdEntity.setImageLis(imageUrlList);
        baseAdEntity.setAdTitle(adData.getTitle());
        baseAdEntity.setAdDescription(adData.getDesc());
        baseAdEntity.setAdObject(adData);
        baseAdEntity.setAdvStyle(getAdStyle(adData));
        return baseAdEntity;
    }

    // 将 SDK 的广告素材类型映射为本地广告样式
    private int getAdStyle(NativeUnifiedADData adData){
        int adStyle = 0;
        // Pattern types 1 and 3 both map to style 1, and 2 maps to 3. Any other value, for example
        // 4, keeps the default 0.
        if (adData.getAdPatternType() == 3 || adData.getAdPatternType() == 1) {
            adStyle = 1;
        }else if (adData.getAdPatternType() == 2){
            adStyle = 3;
        }
        return adStyle;
    }
}
