package com.jk.gdtcore.qjp;

import android.content.Context;

import com.jk.core.qjpsped.AdCallBack;
import com.jk.core.qjpsped.AdChannelBean;
import com.jk.core.qjpsped.AdRequest;
import com.jk.core.qjpsped.BaseAdEntity;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * GDT unified native ad request that turns each returned item into a BaseAdEntity.
 */
public class GdtRequest extends AdRequest {

    private static final String TAG = GdtRequest.class.getSimpleName();

    public GdtRequest(Context context, AdChannelBean mAdChannelBean) {
        super(context, mAdChannelBean);
    }

    @Override
    public void requestAd(AdCallBack callBack) {
        // The base call runs first, so its setup with the callback is done before loading starts.
        super.requestAd(callBack);
        loadAd();
    }

    protected String getSdkAppId() {
        return GDTAdManager.getInstance().getAppId();
    }

    private void loadAd() {

        NativeUnifiedAD adManager = new NativeUnifiedAD(mContext, getSdkAppId(), mAdChannelBean.getDspPositionCode(), new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                // A null error is reported as code 0 with the empty-data message, the same as an
                // empty result.
                onAdFail(adError == null ? 0 : adError.getErrorCode(), adError == null ? "SDK返回数据为空" : adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADDatas) {
                // Exceptions during conversion are only printed. Neither onAdSuccess nor onAdFail
                // is then reported for this load.
                try {
                    handleResponse(nativeUnifiedADDatas);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adManager.setBrowserType(BrowserType.Sys);//广告点击打开页优先使用系统浏览器
        adManager.setVideoPlayPolicy(1);
        adManager.setVideoADContainerRender(1);
        // The channel config decides how many ads are requested.
        adManager.loadData(mAdChannelBean.getRequests());//请求广告条数

    }

    private void handleResponse(List<NativeUnifiedADData> nativeUnifiedADDataList) {
        if (nativeUnifiedADDataList != null && !nativeUnifiedADDataList.isEmpty()) {
            // Set only when at least one item came back.
            isRequestSuccess = true;
            List<BaseAdEntity> baseAdEntityList = new ArrayList<>();
            for (NativeUnifiedADData data : nativeUnifiedADDataList) {
                BaseAdEntity baseAdEntity = adDataToEntity(data);
                baseAdEntityList.add(baseAdEntity);

            }
            onAdSuccess(baseAdEntityList);
        } else {
            onAdFail(0, "SDK返回数据为空");
        }
    }

    private BaseAdEntity adDataToEntity(NativeUnifiedADData data) {

        // Channel fields are copied onto every entity, so all items from one load share them.
        BaseAdEntity baseAdEntity = new BaseAdEntity();
        baseAdEntity.setAdChannel(mAdChannelBean.getDspCode());
        baseAdEntity.setAdPositionId(mAdChannelBean.getId());
        baseAdEntity.setAdType(mAdChannelBean.getPositionType());
        baseAdEntity.setTimeSpan(System.currentTimeMillis());
        baseAdEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());

        List<String> imageList = new ArrayList<>();
        List<String> imlist = data.getImgList();
        if (imlist != null && !imlist.isEmpty()) {
            imageList.addAll(imlist);
        } else {
            // With no image list, the single image URL becomes a one-element list.
            imageList.add(data.getImgUrl());
        }
        baseAdEntity.setImageLis(imageList);

        baseAdEntity.setAdTitle(data.getTitle());
        baseAdEntity.setAdDescription(data.getDesc());
        // Keeps the SDK object on the entity next to the copied fields.
        baseAdEntity.setAdObject(data);
        baseAdEntity.setAdvStyle(getAdStyle(data));

        return baseAdEntity;

    }

    // 广告素材类型映射为展示样式：3、1 -> 1；2 -> 3；其他 -> 0
    private int getAdStyle(NativeUnifiedADData data) {

        if (data.getAdPatternType() == 3 || data.getAdPatternType() == 1) {
            return 1;
        } else if (data.getAdPatternType() == 2) {
            return 3;
        } else {
            return 0;
        }

    }

}
