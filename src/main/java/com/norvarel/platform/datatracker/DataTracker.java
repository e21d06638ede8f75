package com.norvarel.platform.datatracker;

import com.sylelix.innocommon.bean.TrackerInfo;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.EventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracked event, built fluently and sent by track() through the analytics SDK: the event name
 * is the type, the topic the category, the extend info and platform the extra values.
 */
public class DataTracker {
    private String event;
    private String topic;
    private String page;
    private String platform;
    private final Map<String, String> extendInfo = new HashMap<>();

    private DataTracker() {
    }

    public static DataTracker newInnoEvent() {
        return new DataTracker();
    }

    public DataTracker event(String event) {
        this.event = event;
        return this;
    }

    public DataTracker topic(String topic) {
        this.topic = topic;
        return this;
    }

    public DataTracker page(String page) {
        this.page = page;
        return this;
    }

    public DataTracker platform(String platform) {
        this.platform = platform;
        return this;
    }

    public DataTracker extendInfo(Map<String, String> extendInfo) {
        if (extendInfo != null) {
            this.extendInfo.putAll(extendInfo);
        }
        return this;
    }

    public void track() {
        Map<String, String> extra = new HashMap<>(extendInfo);
        if (platform != null) {
            extra.put("platform", platform);
        }
        TrackerInfo info = new TrackerInfo.Bulder()
                .setType(event)
                .setTs(System.currentTimeMillis() + "")
                .setCategory(topic)
                .setPage(page)
                .setExtraMap(extra)
                .bulid();
        EventUtil.setAction(InnoMainImpl.getContext(), info);
    }
}
