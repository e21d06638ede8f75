package com.elvenor.advlib.trdparty.unionset.network.biddingconfig;

/**
 * 穿山甲服务端竞价的一个代码位
 */
public class CSJBiddingItem {
    public int isOn;
    private String slotid;
    private int adCount = 1;

    public String getSlotid() {
        return slotid;
    }

    public int getAdCount() {
        return adCount;
    }
}
