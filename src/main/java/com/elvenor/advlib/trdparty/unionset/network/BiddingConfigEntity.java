package com.elvenor.advlib.trdparty.unionset.network;

import java.util.List;

/**
 * 广告服务下发的竞价配置：全局dsp开关、各栏位配置、下载类广告的过滤与丢弃物料缓存配置
 */
public class BiddingConfigEntity {
    private List<String> dspSwitch;
    private List<SlotIDConfigEntity> slotConfig;
    private CacheBiddingFailConfig cacheBiddingFailConfig;
    private int removeDownloadAd;
    private List<String> removeDownloadDsp;
    private int allowBaiduDialog;
    private int landpageToast;
    private String gdtAppid;
    private PushConfigEntity pushConfig;

    public List<String> getDspSwitch() {
        return dspSwitch;
    }

    public List<SlotIDConfigEntity> getSlotConfig() {
        return slotConfig;
    }

    public CacheBiddingFailConfig getCacheBiddingFailConfig() {
        return cacheBiddingFailConfig;
    }

    public int getRemoveDownloadAd() {
        return removeDownloadAd;
    }

    public List<String> getRemoveDownloadDsp() {
        return removeDownloadDsp;
    }

    public int getAllowBaiduDialog() {
        return allowBaiduDialog;
    }

    public int getLandpageToast() {
        return landpageToast;
    }

    public String getGdtAppid() {
        return gdtAppid;
    }

    public PushConfigEntity getPushConfig() {
        return pushConfig;
    }
}
