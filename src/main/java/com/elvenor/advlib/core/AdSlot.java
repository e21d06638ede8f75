package com.elvenor.advlib.core;

public class AdSlot {
    private String dspSlotid;
    private int timeout;

    public String getDspSlotid() {
        return dspSlotid;
    }

    public int getTimeout() {
        return timeout;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setDspSlotid(String dspSlotid) {
            slot.dspSlotid = dspSlotid;
            return this;
        }

        public Builder setTimeout(int timeout) {
            slot.timeout = timeout;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
