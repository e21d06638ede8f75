package com.elvenor.advlib.trdparty.unionset.network;

import java.util.List;

/**
 * 一个栏位的配置：各dsp配置、dsp开关与丢弃物料缓存的栏位开关
 */
public class SlotIDConfigEntity {
    private String slotid;
    private List<SlotIDItemConfigEntity> dspData;
    private List<String> dspSwitch;
    private List<Integer> cacheMaterialType;
    private int cacheBiddingFailEnable;
    private int cacheBiddingFailInBlackList;
    private int cacheBiddingFailFinalChance;

    public String getSlotid() {
        return slotid;
    }

    public List<SlotIDItemConfigEntity> getDspData() {
        return dspData;
    }

    public List<String> getDspSwitch() {
        return dspSwitch;
    }

    public List<Integer> getCacheMaterialType() {
        return cacheMaterialType;
    }

    public int getCacheBiddingFailEnable() {
        return cacheBiddingFailEnable;
    }

    public int getCacheBiddingFailInBlackList() {
        return cacheBiddingFailInBlackList;
    }

    public int getCacheBiddingFailFinalChance() {
        return cacheBiddingFailFinalChance;
    }
}
