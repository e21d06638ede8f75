/*
 * Static analytics hooks for the square feature and its topics. Each method builds an optional map
 * of string properties and passes it to CountUtil.doShow or doClick with a fixed first argument
 * and event id. Each call creates a new map, so the methods share no state. Four of them are
 * private and can be called only from inside this class.
 */
package com.qualavel.duoduo.square.track;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.Map;

public class SquareTrackHelper {

    public static void showSquareOpen() {
        Map<String, String> map = new HashMap<>();
        // The flag is read at call time, so opentype reflects BaseApp.isStartHot at the moment the
        // square opens.
        if (BaseApp.isStartHot) {
            map.put("opentype", "1");
        } else {
            map.put("opentype", "0");
        }
        CountUtil.doShow(1, 2000, map);
    }

    public static void clickSquareEntry() {
        CountUtil.doClick(1, 2001);
    }

    /**
     * from is sent under "type" and type under "candidateNo" as a decimal string;
     * showCandidate("menu", 2) sends type=menu and candidateNo=2.
     */
    public static void showCandidate(String from, int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", from);
        map.put("candidateNo", String.valueOf(type));
        CountUtil.doShow(1, 2002, map);
    }

    public static void clickCandidate(int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("candidateNo", String.valueOf(type));
        CountUtil.doClick(1, 2003, map);
    }

    private static void clickSquareItem() {
        CountUtil.doClick(1, 2004);
    }

    /**
     * Parameters map to keys by position, not by name: score goes under "userId", displayData
     * under "location", publishText under "content" and localText under "time".
     */
    private static void showSquarePost(String type, String score, String displayData, String publishText, String localText) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("userId", score);
        map.put("location", displayData);
        map.put("content", publishText);
        map.put("time", localText);
        CountUtil.doShow(1, 2005, map);
    }

    private static void clickSquareContent(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", type);
        // Uses first argument 23 and id 2764, outside the 1/20xx pairs the methods around it use.
        CountUtil.doClick(23, 2764, map);
    }

    public static void clickSquareType(String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", content);
        CountUtil.doClick(1, 2007, map);
    }

    private static void clickSquareHome() {
        CountUtil.doClick(1, 2008);
    }

    public static void clickSquareCategory(String categoryName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", categoryName);
        CountUtil.doClick(1, 2009, map);
    }

    /**
     * topicId is sent unchanged under "id", the same key that clickTopicDetail uses, so show and
     * click events for one topic carry the same value.
     */
    public static void showTopicDetail(String topicId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", topicId);
        CountUtil.doShow(1, 2116, map);
    }

    public static void clickTopicDetail(String topicId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", topicId);
        CountUtil.doClick(1, 2117, map);
    }

    public static void clickSquareFrom(String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        // The only public method here with first argument 8; the others use 1.
        CountUtil.doClick(8, 2306, map);
    }
}
