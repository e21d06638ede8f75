/*
 * Loads ads from the bykv openvk SDK for one configured channel and converts the results into
 * BaseAdEntity lists for the shared AdRequest callbacks. requestAd uses the request type to choose
 * between two paths. One path loads a feed list through loadVfList, then handleAdResponse and
 * adDataToEntity. The other loads a single splash object through loadSphVs, then
 * handleOpenAdResponse. Every path ends in either onAdSuccess or onAdFail. Slot settings, entity
 * fields and ids all come from mAdChannelBean and the inherited mContext, mAdWidth and mAdHeight.
 */
package com.qualavel.jm.csj;

import android.content.Context;

import com.bykv.vk.openvk.TTImage;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.callback.AdCallBack;
import com.qualavel.jm.ad.request.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * TT聚合 广告请求类.
 */

public class TTRequest extends AdRequest{

    public TTRequest(Context context, AdChannelBean adChannelBean) {
        super(context, adChannelBean);
    }

    @Override
    public String getSdkAppId() {
        return "";
    }

    @Override
    public void requestAd(AdCallBack adCallBack) {
        // The base request receives the callback before either SDK load starts. The branch below
        // only picks which loader runs.
        super.requestAd(adCallBack);
        // 请求类型 1 为开屏广告
        if (getRequestType() != 1){
            loadTTAd();
        }else {
            loadOpenAd();
        }
    }

    private void loadTTAd(){
        // A fresh native loader is created from mContext on each request. Results arrive later
        // through the listener, not as a return value.
        TTVfNative mTTAdNative = TTVfSdk.getVfManager().createVfNative(mContext);
        mTTAdNative.loadVfList(getAdSlot(), new TTVfNative.VfListListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK's error code and message are passed through unchanged.
                onAdFail(i, s);
            }

            @Override
            public void onVfListLoad(List<TTVfObject> list) {
                // An exception thrown while building entities is caught here and printed. It does
                // not escape into the SDK's callback thread.
                try {
                    handleAdResponse(list);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadOpenAd(){
        TTVfNative mTTAdNative = TTVfSdk.getVfManager().createVfNative(mContext);
        // The third argument, 3000, goes to the SDK with the slot and listener. The listener's
        // onTimeout is the separate failure path for a slow splash load.
        mTTAdNative.loadSphVs(getOpenAdSlot(), new TTVfNative.SphVfListener() {
            @Override
            public void onError(int i, String s) {
                onAdFail(i, s);
            }

            @Override
            public void onSphVsLoad(TTSphObject ttSphObject) {
                try {
                    handleOpenAdResponse(ttSphObject);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                // A timeout is reported with code 0, the same code used for empty responses.
                onAdFail(0, "请求开屏广告超时");
            }
        }, 3000);
    }

    private void handleOpenAdResponse(TTSphObject ttSphObject){
        // A null splash object is treated like an empty feed response and reported with code 0.
        if(ttSphObject == null){
            onAdFail(0, "SDK返回数据为空");
        }else {
            // The splash entity gets only channel ids, download flag, SDK object and timestamp. It
            // gets no title, description or images, unlike feed entities.
            BaseAdEntity entity = new BaseAdEntity();
            entity.setAdChannel(mAdChannelBean.getDspCode());
            entity.setAdPositionId(mAdChannelBean.getId());
            entity.setAdType(mAdChannelBean.getPositionType());
            entity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
            // 交互类型 4 为下载类广告
            entity.setDownload(ttSphObject.getInteractionType() == 4);
            entity.setAdObject(ttSphObject);
            entity.setTimeSpan(System.currentTimeMillis());
            // The single splash entity is wrapped in a one-element list so it reaches the same
            // onAdSuccess as feed results.
            List<BaseAdEntity> list = new ArrayList<>();
            list.add(entity);
            onAdSuccess(list);
        }
    }

    private VfSlot getOpenAdSlot(){
        // The splash slot always asks for a 1080x1920 image, whatever the view size. It also
        // leaves the ad count at the builder's default.
        return new VfSlot.Builder()
                .setCodeId(mAdChannelBean.getDspPositionCode())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
    }

    /**
     * 构建信息流广告位配置.
     *
     * @return 广告位配置.
     */
    private VfSlot getAdSlot() {
        // Non-positive view sizes fall back per axis. For example, mAdWidth 0 and mAdHeight 200
        // give 640x200, and 0 and 0 give 640x320. The ad count is the channel's configured request
        // count.
        return new VfSlot.Builder()
                .setCodeId(mAdChannelBean.getDspPositionCode())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(mAdWidth>0?mAdWidth:640, mAdHeight>0?mAdHeight:320)
                .setAdCount(mAdChannelBean.getRequests())
                .build();
    }

    private void handleAdResponse(List<TTVfObject> list) {
        // isRequestSuccess is set only when at least one item came back, and it is set before
        // onAdSuccess runs. A null or empty list goes to onAdFail with code 0.
        if (list != null && !list.isEmpty()) {
            isRequestSuccess = true;
            List<BaseAdEntity> baseList = new ArrayList<>();
            for (TTVfObject ttVfObject : list) {
                // Each SDK item yields exactly one entity, so the output list keeps the input's
                // size and order.
                BaseAdEntity baseAdEntity = adDataToEntity(ttVfObject);
                baseList.add(baseAdEntity);
            }
            onAdSuccess(baseList);
        } else {
            onAdFail(0, "SDK返回数据为空");
        }
    }

    /**
     * A null item still yields a new BaseAdEntity, with none of its fields set.
     */
    private BaseAdEntity adDataToEntity(TTVfObject ttVfObject) {
        BaseAdEntity baseAdEntity = new BaseAdEntity();
        if (ttVfObject != null) {
            baseAdEntity.setAdTitle(ttVfObject.getTitle());
            baseAdEntity.setAdChannel(mAdChannelBean.getDspCode());
            baseAdEntity.setAdDescription(ttVfObject.getDescription());
            baseAdEntity.setAdDspLogoBitmap(ttVfObject.getAdLogo());
            baseAdEntity.setAdPositionId(mAdChannelBean.getId());
            baseAdEntity.setAdType(mAdChannelBean.getPositionType());
            baseAdEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
            baseAdEntity.setAdAppCode(mAdChannelBean.getDspAppCode());
            // 交互类型 4 为下载类广告
            baseAdEntity.setDownload(ttVfObject.getInteractionType() == 4);
            // Only the first image is used. If it is null or fails isValid, setImageLis is never
            // called, so the entity keeps its default image list.
            if (ttVfObject.getImageList() != null && !ttVfObject.getImageList().isEmpty()) {
                TTImage ttImage = ttVfObject.getImageList().get(0);
                if (ttImage != null && ttImage.isValid()) {
                    List<String> imageUrlList = new ArrayList<>();
                    imageUrlList.add(ttImage.getImageUrl());
                    baseAdEntity.setImageLis(imageUrlList);
                }
            }
            baseAdEntity.setAdvStyle(getAdStyle(ttVfObject));
            baseAdEntity.setAdObject(ttVfObject);
            baseAdEntity.setTimeSpan(System.currentTimeMillis());
        }
        return baseAdEntity;
    }

    // 将 SDK 的图片模式映射为本地广告样式
    private int getAdStyle(TTVfObject ttVfObject) {
        // Image modes map as 3→0, 4→1, 2→2 and 5→3. Any other mode keeps the initial 0; for
        // example, mode 7 yields style 0.
        int ad_style = 0;
        if (ttVfObject.getImageMode() == 3) {
            ad_style = 0;
        } else if (ttVfObject.getImageMode() == 4) {
            ad_style = 1;
        } else if (ttVfObject.getImageMode() == 2) {
            ad_style = 2;
        } else if (ttVfObject.getImageMode() == 5) {
            ad_style = 3;
        }
        return ad_style;
    }
}
