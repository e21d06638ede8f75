package com.elvenor.advlib.trdparty.unionset.network;

import java.util.List;
import java.util.Map;

/**
 * 某一广告类型的丢弃物料缓存配置：开关、可缓存的dsp、缓存时长（秒）与各物料类型的队列长度
 */
public class BiddingFailListItem {
    private int isOn;
    private List<String> dspSwitch;
    /** 默认缓存时长，秒 */
    private int cacheTimeout;
    /** 按dsp名配置的缓存时长，秒 */
    private Map<String, Integer> dspCacheTimeout;
    /** 默认队列长度 */
    private int cacheSize;
    /** 按物料类型配置的队列长度 */
    private Map<String, Integer> materialCacheSize;

    public int getIsOn() {
        return isOn;
    }

    public List<String> getDspSwitch() {
        return dspSwitch;
    }

    public int getCacheTimeout(String dspName) {
        Integer timeout = dspCacheTimeout == null ? null : dspCacheTimeout.get(dspName);
        return timeout == null ? cacheTimeout : timeout;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getCacheSize(int materialType) {
        Integer size = materialCacheSize == null ? null : materialCacheSize.get(String.valueOf(materialType));
        return size == null ? cacheSize : size;
    }
}
