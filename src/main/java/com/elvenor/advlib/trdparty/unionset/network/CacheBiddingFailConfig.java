package com.elvenor.advlib.trdparty.unionset.network;

import java.util.Map;

/**
 * 丢弃物料缓存的全局配置，adtypeMap 以广告类型（字符串）为键
 */
public class CacheBiddingFailConfig {
    private int cacheBiddingFailEnable;
    private int forceCacheBiddingFailEnable;
    /** 过期物料清理间隔，秒 */
    private int cacheInterval;
    private Map<String, BiddingFailListItem> adtypeMap;

    public int getCacheBiddingFailEnable() {
        return cacheBiddingFailEnable;
    }

    public int getForceCacheBiddingFailEnable() {
        return forceCacheBiddingFailEnable;
    }

    public int getCacheInterval() {
        return cacheInterval;
    }

    public Map<String, BiddingFailListItem> getAdtypeMap() {
        return adtypeMap;
    }
}
