package com.elvenor.advlib.trdparty.unionset.network;

/**
 * 栏位下一条dsp的配置：dsp名、dsp栏位id、广告类型、条数、是否模版渲染/自渲染
 */
public class SlotIDItemConfigEntity implements Cloneable {
    private String dspName;
    private String slotid;
    private int adType;
    private int adCount = 1;
    private int isOn;
    private boolean nativeExpress;
    private boolean renderBySelf;

    public String getDspName() {
        return dspName;
    }

    public String getSlotid() {
        return slotid;
    }

    public void setSlotid(String slotid) {
        this.slotid = slotid;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdCount() {
        return adCount;
    }

    public boolean isOn() {
        return isOn == 1;
    }

    public boolean isNativeExpress() {
        return nativeExpress;
    }

    public boolean isRenderBySelf() {
        return renderBySelf;
    }

    @Override
    public SlotIDItemConfigEntity clone() {
        try {
            return (SlotIDItemConfigEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
