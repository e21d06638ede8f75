/*
 * Reports album-upload and edit screen events through CountUtil, each method sending one fixed
 * pair of numeric ids. Methods that take arguments build a fresh HashMap and convert int values to
 * strings; the rest call the form without parameters. The class holds no state.
 */
package com.brinotia.jb.makeexpression.upload.helper;

import common.support.utils.CountUtil;

import java.util.HashMap;

/**
 * 从相册上传表情埋点
 */
public class AlbumUploadMonitor {

    /**
     * 显示待上传列表
     */
    public static void showUploadList(int type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("from", String.valueOf(type));

        // Only showUploadList and showEdit go through doShow; every other method, showUpload
        // included, goes through doClick.
        CountUtil.doShow(50, 2780, param);
    }

    /**
     * 关闭上传列表
     */
    public static void closeUploadList() {
        CountUtil.doClick(50, 2781);
    }

    /**
     * 下一步
     */
    public static void clickNext(int type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("content", String.valueOf(type));

        CountUtil.doClick(50, 2782, param);
    }

    /**
     * 显示
     */
    public static void showUpload() {
        CountUtil.doClick(50, 2783);
    }

    /**
     * 点击上传
     */
    public static void clickUpload(long uploadId, int type, int url) {
        HashMap<String, String> param = new HashMap<>();
        // The ID entry is added only when url equals 1, while from always receives url. For
        // example, url 2 sends content and from but no ID.
        if (url == 1) {
            param.put("ID", String.valueOf(uploadId));
        }
        param.put("content", String.valueOf(type));
        param.put("from", String.valueOf(url));

        CountUtil.doClick(50, 2784, param);
    }

    /**
     * 关闭
     */
    public static void closeUpload() {
        CountUtil.doClick(50, 2785);
    }

    /**
     * 点击添加按钮
     */
    public static void clickAddUpload() {
        CountUtil.doClick(50, 2786);
    }

    /**
     * 上传浏览
     */
    public static void clickUploadBrowser() {
        CountUtil.doClick(50, 2787);
    }

    /**
     * 开始编辑
     */
    public static void clickEditBrowser() {
        CountUtil.doClick(50, 2788);
    }

    /**
     * 显示编辑
     */
    public static void showEdit(int type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("from", String.valueOf(type));

        CountUtil.doShow(27, 2789, param);
    }

    /**
     * 点击文字样式
     */
    public static void clickTextStyle() {
        CountUtil.doClick(27, 2790);
    }

    /**
     * 点击贴纸
     */
    public static void clickSticker() {
        CountUtil.doClick(27, 2791);
    }


    /**
     * 点击完成
     */
    public static void clickComplete(int status, String type, String time, int from) {
        // status is sent under the key count, and type and time under content1 and content2, as
        // given.
        HashMap<String, String> param = new HashMap<>();
        param.put("count", String.valueOf(status));
        param.put("content1", type);
        param.put("content2", time);
        param.put("from", String.valueOf(from));

        CountUtil.doClick(27, 2792, param);
    }

    /**
     * 点击完成（编辑页：贴纸数、贴纸名，无时长）
     */
    public static void clickComplete(int count, String stickers, int from) {
        // Passes an empty string as the time value, so content2 is sent empty while count and
        // stickers fill count and content1.
        clickComplete(count, stickers, "", from);
    }
}
