/*
 * Static helpers that send analytics events through CountUtil. Each method puts the topic and post
 * identifiers, plus an optional mode or type, into a string map. It then passes the map with a
 * fixed event id under the shared group value 200. report3441 and report3448 record shows; the
 * other methods record clicks.
 */
package com.qualavel.jm.community.util;

import common.support.utils.CountUtil;

import java.util.HashMap;

public final class ReportUtils {

    public static void report3440(String topicId, String moduleId, String type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("topicid", topicId);
        // The moduleId argument is sent under the "postid" key, here and in every method below.
        param.put("postid", moduleId);
        param.put("type", type);
        CountUtil.doClick(200, 3440, param);
    }

    public static void report3441(String topicId, String moduleId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("topicid", topicId);
        param.put("postid", moduleId);
        CountUtil.doShow(200, 3441, param);
    }

    public static void report3443(String topicId, String moduleId, String source, String location) {
        HashMap<String, String> param = new HashMap<>();
        param.put("topicid", topicId);
        param.put("postid", moduleId);
        // The source argument goes under "mode" and the location under "type".
        param.put("mode", source);
        param.put("type", location);
        CountUtil.doClick(200, 3443, param);
    }

    public static void report3444(String topicId, String moduleId, String type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("topicid", topicId);
        param.put("postid", moduleId);
        // Unlike report3440, this method sends its type argument under the "mode" key.
        param.put("mode", type);
        CountUtil.doClick(200, 3444, param);
    }

    public static void report3445(String topicId, String moduleId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("topicid", topicId);
        param.put("postid", moduleId);
        CountUtil.doClick(200, 3445, param);
    }

    public static void report3446(String topicId, String moduleId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("topicid", topicId);
        param.put("postid", moduleId);
        CountUtil.doClick(200, 3446, param);
    }

    public static void report3447(String topicId, String moduleId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("topicid", topicId);
        param.put("postid", moduleId);
        CountUtil.doClick(200, 3447, param);
    }

    /**
     * Sends no parameter map; only the group and event id are recorded.
     */
    public static void report3448() {
        CountUtil.doShow(200, 3448);
    }

    public static void report3449() {
        CountUtil.doClick(200, 3449);
    }

}
