/*
 * Reports share-template impressions and clicks to CountUtil for three surfaces: friend feeds,
 * topics and search. Each surface has one static show method and one click method. Each method
 * wraps the template id under the key "content" in a new map and passes it with a fixed pair of
 * numeric codes. No state is kept, so callers may report a show and a click in any order or
 * independently.
 */
package com.brinotia.jb.makeexpression.monitor;

import common.support.utils.CountUtil;

import java.util.HashMap;

public final class CountMonitorHelper {

    //==========好友分享开始===========
    /**
     * 好友分享出现点
     * @param content // 模板Id
     */
    public static void showFeedsTemplate(String content) {
        // A new map per call keeps one event's parameters out of the next report. A null content
        // is stored as a null value, since HashMap accepts nulls.
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        CountUtil.doShow(23, 2763, params);
    }
    /**
     * 表情边栏点击
     * @param content // 模板Id
     */
    public static void clickFeedsTemplate(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        CountUtil.doClick(1, 2386, params);
    }
    //==========好友分享结束===========


    //==========话题分享开始===========
    //模板frameId:24

    /**
     * 话题模板展示
     * @param content // 模板Id
     */
    public static void showTopicTemplate(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        // The topic and search pairs follow the same pattern; only the two codes change between
        // the show and click of each pair.
        CountUtil.doShow(24, 2387, params);
    }
    /**
     * 表情点击
     * @param content // 模板Id
     */
    public static void clickTopicTemplate(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        CountUtil.doClick(24, 2388, params);
    }
    //==========话题分享结束===========

    //==========搜索分享开始===========
    //模板frameId:22

    /**
     * 搜索模板展示
     * @param content // 模板Id
     */
    public static void showSearchTemplate(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        CountUtil.doShow(22, 2389, params);
    }
    /**
     * 搜索模板点击
     * @param content // 模板Id
     */
    public static void clickSearchTemplate(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        CountUtil.doClick(22, 2390, params);
    }
    //==========搜索分享结束===========
}
