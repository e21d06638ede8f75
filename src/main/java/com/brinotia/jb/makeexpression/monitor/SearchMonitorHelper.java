/*
 * Reports search, topic and my-upload analytics events to CountUtil through static methods with no
 * shared state. Methods that carry details put them into a new HashMap, with numbers converted by
 * String.valueOf and strings passed as given. They then call doShow or doClick with two numeric
 * codes. The search and my-upload events use first code 8, and the topic and hot-search events use
 * 22. Each call is independent, so callers can report in any order.
 */
package com.brinotia.jb.makeexpression.monitor;

import common.support.utils.CountUtil;

import java.util.HashMap;

public final class SearchMonitorHelper {

    /**
     * 搜索结果展示
     * @param json
     * @param type
     */
    public static void showSearchResult(String json,int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content",json);
        // The int type is converted to decimal text, so 3 becomes "3".
        params.put("type", String.valueOf(type));
        CountUtil.doShow(8, 2337, params);

    }

    /**
     * Sends only the type, with no content key.
     */
    public static void showSearchBrower(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        CountUtil.doShow(8, 2338, params);

    }

    public static void clickMyUpload() {

        CountUtil.doClick(8, 2339);

    }

    public static void showMyUpload() {

        CountUtil.doShow(8, 2340);

    }
    public static void clickUpload() {

        CountUtil.doClick(8, 2341);

    }
    public static void clickAddTemplate() {

        CountUtil.doClick(8, 2342);

    }
    public static void showMyUploadBrower(String json,String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content",json);
        // String.valueOf on a String reference resolves to valueOf(Object). It returns the string
        // itself, or the text "null" when it is null, so a missing type is sent as "null" rather
        // than as a null value.
        params.put("tag", String.valueOf(type));
        CountUtil.doShow(8, 2343, params);
    }







    /**
     * 我的上传：点击添加模板
     * @param json
     * @param type
     */
    public static void clickMyUploadAddTemplate(String json,String type) {
        // The add-template, delete, edit and share methods all send the same content and tag
        // layout; only the second code differs.
        HashMap<String, String> params = new HashMap<>();
        params.put("content",json);
        params.put("tag", String.valueOf(type));
        CountUtil.doClick(8, 2344, params);

    }

    /**
     * 我的上传：点击删除
     * @param json
     * @param type
     */
    public static void clickMyUploadDel(String json,String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content",json);
        params.put("tag", String.valueOf(type));
        CountUtil.doClick(8, 2345, params);

    }

    /**
     * 我的上传：点击编辑
     * @param json
     * @param type
     */
    public static void clickMyUploadEdit(String json,String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content",json);
        params.put("tag", String.valueOf(type));
        CountUtil.doClick(8, 2346, params);

    }

    /**
     * 我的上传：点击分享
     * @param json
     * @param type
     */
    public static void clickMyUploadShare(String json,String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content",json);
        params.put("tag", String.valueOf(type));

        CountUtil.doClick(8, 2347, params);

    }
    /**
     *  我的上传点击添加模板但未添加图
     */
    public static void clickMyUploadAddGoAdd() {
        CountUtil.doClick(8, 2348);
    }

    public static void showUploadSuccess() {
        CountUtil.doShow(8, 2349);

    }

    public static void clickUploadSuccess() {
        CountUtil.doClick(8, 2350);

    }

    /**
     * 点击话题推荐上的话题位置
     * @param position
     * @param des
     */
    public static void clickSearchTopicItem(long position,String des) {
        HashMap<String, String> params = new HashMap<>();
        // The long position goes under "content" and des under "topic". A null des is stored as a
        // null value, unlike the "tag" values above that pass through String.valueOf.
        params.put("content",String.valueOf(position));
        params.put("topic", des);
        CountUtil.doClick(22, 2380, params);

    }

    /**
     * 展示搜索栏上的话题位置
     * @param position
     * @param des
     */
    public static void showSearchTopicResult(long position,String des) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content",String.valueOf(position));
        params.put("topic", des);
        CountUtil.doShow(22, 2381, params);

    }

    /**
     * 搜索栏上的话题位置
     * @param position
     * @param des
     */
    public static void clickSearchTopicResult(long position,String des,String content) {

        HashMap<String, String> params = new HashMap<>();
        params.put("content",String.valueOf(position));
        params.put("topic", des);
        // Adds a third key, "tag", holding the content argument, which the show counterpart does
        // not send.
        params.put("tag", content);

        CountUtil.doClick(22, 2382, params);

    }


    /**
     * 展示热搜行
     * @param content
     * @param four
     */
    public static void showSearchTopic(String content,String four) {
        HashMap<String, String> params = new HashMap<>();

        //content=1 表明行ID为1，
        // four 1表明，点击的是四个图片中的第一个
        params.put("content",content);
        // The strings are passed through as given, so the row id and picture index keep whatever
        // base the caller uses.
        params.put("topic", four);

        CountUtil.doShow(22, 2383, params);
    }


    /**
     * 点击热搜
     * @param position 行id  从0开始
     * @param des 点击第几张 从1-4
     */
    public static void clickHotTopicItem(String position,String des) {
        HashMap<String, String> params = new HashMap<>();

        //content=1 表明行ID为1，
        // four 1表明，点击的是四个图片中的第一个
        params.put("content",position);
        params.put("topic", des);

        CountUtil.doClick(22, 2384, params);

    }


    /**
     * 搜索栏展示
     * @param four
     */
    public static void showSearchMind(String four) {
        HashMap<String, String> params = new HashMap<>();

        // Here the argument is sent under "content", not "topic" as in the hot-search methods.
        params.put("content",four);

        CountUtil.doShow(22, 2375, params);
    }

    /**
     * 点击搜索栏
     * @param four
     */
    public static void clickSearchMind(String four) {
        HashMap<String, String> params = new HashMap<>();

        params.put("content",four);

        CountUtil.doClick(22, 2376, params);
    }
}
