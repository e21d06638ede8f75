/*
 * Sends analytics events through CountUtil. Each helper packs its arguments as strings into a new
 * HashMap and reports either a show event (doShow) or a click event (doClick) with category 16 and
 * a fixed event id. Callers pass the entry-point code as from, using the values listed on each
 * method.
 */
package com.brinotia.jb.makeexpression.video.helper;

import common.support.utils.CountUtil;

import java.util.HashMap;

/**
 * Holds only static methods, so it is never instantiated or subclassed.
 */
public final class ReportHelper {

    /**
     * "160--3494--from:每日一表情入口
     * 30:每日一表情入口
     * 37:聊天页小视频入口
     * 38:闭包空间小视频入口
     * 39:极速浏览全局小视频入口"
     */
    public static void report3494(int from) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", String.valueOf(from));
        // Sent as a show (exposure) event rather than a click.
        CountUtil.doShow(16, 3494, hashMap);
    }

    /**
     * 160--3495--功能：点击录制大按钮与时间";
     * from:每日一表情入口
     * 30:每日一表情入口
     * 37:聊天页小视频入口
     * 38:闭包空间小视频入口
     * 39:极速浏览全局小视频入口"
     * <p>
     * time:1:<2s
     * 2：>=2s
     */
    public static void report3495(int from, long time) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        // time is sent exactly as passed; no bucketing happens here, so the caller supplies the
        // bucket value described above.
        map.put("time", String.valueOf(time));
        CountUtil.doClick(16, 3495, map);
    }

    /**
     * 160--3496--"功能：合成的时候进入内页,
     * from:每日一表情入口
     * 30:每日一表情入口
     * 37:聊天页小视频入口
     * 38:闭包空间小视频入口
     * 39:极速浏览全局小视频入口"
     * maketime:合成耗时
     * time:视频录制时长
     */
    public static void report3496(int from, long makeTime, long time) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        // Integer division truncates to whole seconds, e.g. 2500 becomes "2"; time is sent
        // unconverted.
        map.put("maketime", makeTime / 1000 + "");
        map.put("time", String.valueOf(time));
        CountUtil.doShow(16, 3496, map);
    }

    /**
     * 160--3497--"功替换了一个新视频
     * from:每日一表情入口
     * 30:每日一表情入口
     * 37:聊天页小视频入口
     * 38:闭包空间小视频入口
     * 39:极速浏览全局小视频入口"
     */
    public static void report3497(int from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        CountUtil.doClick(16, 3497, map);
    }

    /**
     * 160--3498--"功能：点击取消按钮
     * from:每日一表情入口
     * 30:每日一表情入口
     * 37:聊天页小视频入口
     * 38:闭包空间小视频入口
     * 39:极速浏览全局小视频入口"
     */
    public static void report3498(int from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        CountUtil.doClick(16, 3498, map);
    }

    /**
     * 160--3499--"功能：选片进入合成的动态表情
     * time:序号
     * 如果总数大于6则只给以下3个值：4 5 6
     * type:1：选的gif 2：选的小视频
     */
    public static void report3499(int time, int type) {
        HashMap<String, String> map = new HashMap<>();
        // The cap at 4, 5 or 6 described above is not applied here; the caller must pass the
        // already mapped value.
        map.put("time", String.valueOf(time));
        map.put("type", String.valueOf(type));
        CountUtil.doClick(16, 3499, map);
    }

}
