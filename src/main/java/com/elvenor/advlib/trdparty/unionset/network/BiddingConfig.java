package com.elvenor.advlib.trdparty.unionset.network;

import android.text.TextUtils;

/**
 * 当前的竞价配置。配置由广告服务下发，未下发时各开关均为关
 */
public class BiddingConfig {
    private static final BiddingConfig instance = new BiddingConfig();

    private volatile BiddingConfigEntity curBidddingConfigEntity;

    private BiddingConfig() {
    }

    public static BiddingConfig getInstance() {
        return instance;
    }

    public BiddingConfigEntity getCurBidddingConfigEntity() {
        return curBidddingConfigEntity;
    }

    /** dsp 在全局开关中打开 */
    public boolean isGlobalDspOpen(String dspName) {
        BiddingConfigEntity entity = curBidddingConfigEntity;
        return entity != null && entity.getDspSwitch() != null && entity.getDspSwitch().contains(dspName);
    }

    /** dsp 在全局与栏位的开关中都打开 */
    public boolean isDspOpen(String slotId, String dspName) {
        BiddingConfigEntity entity = curBidddingConfigEntity;
        if (!isGlobalDspOpen(dspName) || entity.getSlotConfig() == null) {
            return false;
        }
        for (SlotIDConfigEntity slotConfig : entity.getSlotConfig()) {
            if (TextUtils.equals(slotId, slotConfig.getSlotid())) {
                return slotConfig.getDspSwitch() != null && slotConfig.getDspSwitch().contains(dspName);
            }
        }
        return false;
    }

    public boolean isRemoveDownloadAd() {
        BiddingConfigEntity entity = curBidddingConfigEntity;
        return entity != null && entity.getRemoveDownloadAd() == 1;
    }

    public boolean isRemoveDownloadOpen(String dspName) {
        BiddingConfigEntity entity = curBidddingConfigEntity;
        return entity != null && entity.getRemoveDownloadDsp() != null && entity.getRemoveDownloadDsp().contains(dspName);
    }

    public boolean isAllowBaiduDialog() {
        BiddingConfigEntity entity = curBidddingConfigEntity;
        return entity != null && entity.getAllowBaiduDialog() == 1;
    }

    public boolean isLandpageToastOpen() {
        BiddingConfigEntity entity = curBidddingConfigEntity;
        return entity != null && entity.getLandpageToast() == 1;
    }

    public String getGdtAppid() {
        BiddingConfigEntity entity = curBidddingConfigEntity;
        return entity == null ? null : entity.getGdtAppid();
    }

    public PushConfigEntity getPushEntityConfig() {
        BiddingConfigEntity entity = curBidddingConfigEntity;
        return entity == null ? null : entity.getPushConfig();
    }
}
