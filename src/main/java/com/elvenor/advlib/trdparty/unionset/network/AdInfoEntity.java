package com.elvenor.advlib.trdparty.unionset.network;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.elvenor.advlib.trdparty.unionset.common.IAdConvertor;

/**
 * 一条dsp返回的广告：广告对象、来源、价格、物料类型与所属栏位配置
 */
public class AdInfoEntity {
    private final Object adModel;
    private final String adSrc;
    private final int cpm;
    private final int materialType;
    private final long createTime = SystemClock.elapsedRealtime();
    private String searchid;
    private SlotIDItemConfigEntity itemConfigEntity;
    private SlotIDConfigEntity slotIDConfigEntity;
    /** 缓存时长，秒 */
    private int cacheTimeout;
    private boolean isCache;
    /** 2：从丢弃物料缓存中取出 */
    private int cacheType;
    private boolean rdVideoCached;
    private ViewGroup splashContainer;
    private IAdConvertor.IAdAsyncCallbackListener asyncCallbackListener;
    private IAdConvertor.IAdSplashCallbackListener splashListener;

    public AdInfoEntity(Object adModel, String adSrc, int cpm, int materialType, String searchid, SlotIDItemConfigEntity itemConfigEntity) {
        this.adModel = adModel;
        this.adSrc = adSrc;
        this.cpm = cpm;
        this.materialType = materialType;
        this.searchid = searchid;
        this.itemConfigEntity = itemConfigEntity;
    }

    public Object getAdModel() {
        return adModel;
    }

    public String getAdSrc() {
        return adSrc;
    }

    public int getCpm() {
        return cpm;
    }

    public int getMaterialType() {
        return materialType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSearchid() {
        return searchid;
    }

    public void setSearchid(String searchid) {
        this.searchid = searchid;
    }

    public SlotIDItemConfigEntity getItemConfigEntity() {
        return itemConfigEntity;
    }

    public void setItemConfigEntity(SlotIDItemConfigEntity itemConfigEntity) {
        this.itemConfigEntity = itemConfigEntity;
    }

    public void setSlotIDConfigEntity(SlotIDConfigEntity slotIDConfigEntity) {
        this.slotIDConfigEntity = slotIDConfigEntity;
    }

    public int getCacheTimeout() {
        return cacheTimeout;
    }

    public void setCacheTimeout(int cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public void setRdVideoCached(boolean rdVideoCached) {
        this.rdVideoCached = rdVideoCached;
    }

    public void setSplashContainer(ViewGroup splashContainer) {
        this.splashContainer = splashContainer;
    }

    public IAdConvertor.IAdAsyncCallbackListener getAsyncCallbackListener() {
        return asyncCallbackListener;
    }

    public void setAsyncCallbackListener(IAdConvertor.IAdAsyncCallbackListener asyncCallbackListener) {
        this.asyncCallbackListener = asyncCallbackListener;
    }

    public IAdConvertor.IAdSplashCallbackListener getSplashListener() {
        return splashListener;
    }

    public void setSplashListener(IAdConvertor.IAdSplashCallbackListener splashListener) {
        this.splashListener = splashListener;
    }
}
