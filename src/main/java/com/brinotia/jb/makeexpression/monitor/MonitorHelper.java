/*
 * Sends expression-making analytics events (shows, clicks and closes) to CountUtil through static
 * one-shot methods. Most methods build a new map of string parameters under keys such as
 * "content", "type", "from", "imgtype" or "location". They convert ints, longs and booleans to
 * text and pass the map with two numeric codes to doShow, doClick or doClose. Events without
 * details call the two-argument overloads. Nothing is stored between calls, so any order works. A
 * few helpers first flatten a list into one string, and several drop a key when its text is empty
 * so the map carries only supplied values.
 */
package com.brinotia.jb.makeexpression.monitor;

import android.text.TextUtils;

import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so it is used without creating an instance.
 */
public class MonitorHelper {
    //=========图片加入详情开始==========


    /**
     * 添加标签弹窗：点击标签输入框
     */
    public static void clickTagInput() {
        // No details are sent here, so the overload without a map is used and nothing is
        // allocated.
        CountUtil.doClick(27, 1171);
    }

    /**
     * 添加标签弹窗：标签出现
     * @param json
     */
    public static void showTagInAddTag(String json) {
        // The json text is passed through as given under "content"; it is not parsed or validated
        // here.
        HashMap<String, String> params = new HashMap<>();
        params.put("content", json);
        CountUtil.doShow(27, 1172, params);
    }


    /**
     * 添加标签弹窗：点击标签
     * @param tag // 标签名称
     */
    public static void clickTagInAddTag(String tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", tag);
        CountUtil.doClick(27, 1173, params);
    }


    /**
     * 添加标签弹窗：点击管理
     */
    public static void clickManageButtonInAddTag() {
        CountUtil.doClick(27, 1174);
    }


    /**
     * 添加标签弹窗：点击返回
     */
    public static void clickBackButtonInAddTag() {
        CountUtil.doClick(27, 1175);
    }


    /**
     * 添加标签弹窗：点击完成
     * @param json  // 带唯一标识的标签列表
     */
    public static void clickCompleteButtonInAddTag(String json) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", json);
        CountUtil.doClick(27, 1176, params);
    }


    /**
     * 添加标签弹窗：点击添加
     * @param json // 带唯一标识的标签列表
     */
    public static void clickConfirmToAddInAddTag(String json) {
        // Uses the same key and first code as clickCompleteButtonInAddTag; only the second code
        // separates the two actions in the counts.
        HashMap<String, String> params = new HashMap<>();
        params.put("content", json);
        CountUtil.doClick(27, 1234, params);
    }


    /**
     * 添加标签弹窗：待删除标签
     * @param json // 带唯一标识的标签列表
     */
    public static void clickToBeDeletedTagInAddTag(String json) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", json);
        CountUtil.doClick(27, 1235, params);
    }


    /**
     * 点击：我的标签管理页面:完成
     */
    public static void clickCompleteInMyTagManage() {
        CountUtil.doClick(27, 1236);
    }




    /**
     * 上传到我的表情审核被举报原因：消除举报原因
     * @param from // 0 已删除 1 未通过 2 保存至私有
     */
    public static void clickAccusationDismiss(int from){
        // The int is sent as decimal text under "type", so from = 2 becomes "2". Values outside
        // 0–2 are passed through without a check.
        Map<String,String> map = new HashMap<>();
        map.put("type",String.valueOf(from));
        CountUtil.doClick(27, 1238, map);
    }

    /**
     * 上传到我的表情审核被举报原因：举报页面返回
     * @param from // 0 已删除 1 未通过 2 保存至私有
     */
    public static void clickAccusationReasonReport(int from){
        Map<String,String> map = new HashMap<>();
        map.put("type",String.valueOf(from));
        CountUtil.doClick(27, 1237, map);
    }

    /**
     * 【我的表情】已上传区域全选
     */
    public static void clickMyExpressionModelAll() {
        CountUtil.doClick(27, 1239);
    }

    /**
     * 【我的表情】已上传区域管理
     */
    public static void clickMyExpressionModelManage() {
        CountUtil.doClick(27, 1240);
    }

    /**
     * 【我的表情】上传区域---点击
     */
    public static void clickMyExpressionModelUpload() {
        CountUtil.doClick(27, 1241);
    }

    /**
     * 【我的表情】删除区域---全选
     */
    public static void clickMyExpressionModelSelectAll() {
        CountUtil.doClick(27, 1242);
    }

    /**
     * 【我的表情】删除区域---删除
     */
    public static void clickMyExpressionModelDelete() {
        CountUtil.doClick(27, 1243);
    }

    /**
     * 【我的表情】删除区域---完成
     */
    public static void clickMyExpressionModelComplete() {
        CountUtil.doClick(27, 1244);
    }
    /**
     * 【我的表情】点击返回
     */
    public static void clickMyExpressionModelReturn(boolean isOpen) {
        Map<String, String> map = new HashMap<>();
        // A boolean is encoded as "1" for true and "0" for false rather than "true"/"false", so
        // isOpen = true sends type=1.
        map.put("type",isOpen?"1":"0");
        CountUtil.doClick(27, 1245, map);
    }

    /**
     * 【我的表情】管理状态下点击返回
     */
    public static void clickMyExpressionModelManageReturn(boolean isOpen) {
        Map<String, String> map = new HashMap<>();
        map.put("type",isOpen?"1":"0");
        // Same encoding as clickMyExpressionModelReturn; only the second code differs.
        CountUtil.doClick(27, 1260, map);
    }

    /**
     * 制作表情首页：点击引导语
     */
    public static void clickMakeGuideText() {
        CountUtil.doClick(27, 1246);
    }

    /**
     * 制作表情首页：引导语出现
     */
    public static void showMakeGuideText() {
        CountUtil.doShow(27, 1247);
    }


    /**
     * 添加标签弹出框页面：引导语点击
     */
    public static void clickAddTagGuideText() {
        CountUtil.doClick(27, 1250);
    }

    /**
     * 添加标签弹出框页面：引导语显示
     */
    public static void showAddTagGuideText() {
        CountUtil.doShow(27, 1251);
    }


    /**
     * 制作水印界面：引导语点击
     */
    public static void clickMakeWaterMarkGuideText() {
        CountUtil.doClick(27, 1252);
    }

    /**
     * 制作水印界面：引导语显示
     */
    public static void showMakeWaterMarkGuideText() {
        CountUtil.doShow(27, 1253);
    }


    /**
     * 制作表情：敏感词提示显示
     * @param json
     * @param sensitiveWord
     */
    public static void showSensitiveWordToastInExpressionMake(String json, List<String> sensitiveWord) {
        // The map gets three keys: a fixed type, the caller's json as content, and the sensitive
        // words joined into one string.
        Map<String, String> map = new HashMap<>();

        //当type=0表示文字，type=1表示引导语
        map.put("type", "0");
        map.put("content",json);

        // The first word is appended before the loop, and each later word gets a leading "/". The
        // separator therefore appears only between words: ["a","b","c"] becomes "a/b/c" and ["a"]
        // becomes "a".
        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty list leaves the builder empty, so "sensitive" is still sent, as an empty
        // string rather than being left out.
        if (sensitiveWord != null && sensitiveWord.size() > 0){
            stringBuilder.append(sensitiveWord.get(0));
            for (int i = 1; i < sensitiveWord.size(); i++) {
                String word = sensitiveWord.get(i);
                stringBuilder.append("/");
                stringBuilder.append(word);
            }
        }
        map.put("sensitive",stringBuilder.toString());
        CountUtil.doShow(27, 1261, map);
    }

    /**
     * 修改用户名：敏感词提示显示
     * @param json
     * @param sensitiveWord
     */

    public static void showSensitiveWordEditUserName(String json, List<String> sensitiveWord) {
        Map<String, String> map = new HashMap<>();

        map.put("content",json);
        map.put("sensitive",json);
        StringBuilder stringBuilder = new StringBuilder();
        if (sensitiveWord != null && sensitiveWord.size() > 0){
            stringBuilder.append(sensitiveWord.get(0));
            for (int i = 1; i < sensitiveWord.size(); i++) {
                String word = sensitiveWord.get(i);
                stringBuilder.append("/");
                stringBuilder.append(word);
            }
        }
        map.put("sensitive",stringBuilder.toString());
        // Unlike the other sensitive-word reports in this class, this one uses first code 6
        // instead of 27.
        CountUtil.doShow(6, 2064, map);
    }


    /**
     * 添加标签弹出框页面
     * @param sensitiveWord
     */
    public static void showSensitiveWordToastInAddTag(String json, List<String> sensitiveWord) {
        Map<String, String> map = new HashMap<>();

        // The add-tag toast sends no "type" key, only content and the "/"-joined words built the
        // same way as above.
        map.put("content",json);
        StringBuilder stringBuilder = new StringBuilder();
        if (sensitiveWord != null && sensitiveWord.size() > 0){
            stringBuilder.append(sensitiveWord.get(0));
            for (int i = 1; i < sensitiveWord.size(); i++) {
                String word = sensitiveWord.get(i);
                stringBuilder.append("/");
                stringBuilder.append(word);
            }
        }
        map.put("sensitive",stringBuilder.toString());
        CountUtil.doShow(27, 1262, map);
    }

    /**
     * 美颜等级修改
     * @param fromState // 0使用默认值，1手动修改
     */
    public static void clickBeautyLevel(int fromState){
        Map<String,String> map = new HashMap<>();
        // The state goes under "content" here, not "type", as decimal text: 1 becomes "1".
        map.put("content",String.valueOf(fromState));
        CountUtil.doClick(27, 1278, map);
    }


    //=========图片加入详情结束==========



    //=========动图加入详情开始==========

    /**
     * 选择弹框-点击取消按钮
     * @param from // 0 来自照片 ，1 来自视频
     */
    public static void reportDismissSelectDialog(String type, int from) {
        // The caller's type string is stored as given, and the numeric origin is converted to
        // text, so from = 1 sends from="1".
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("from", String.valueOf(from));
        CountUtil.doClick(27, 973, params);
    }


    /**
     * 点击搜索搜索按钮
     */
    public static void reportClickSearchInSelectDialog() {
        CountUtil.doClick(27, 1146);
    }


    /**
     * 我的模板展示“点击模板
     *
     * @param type 用户点击类型
     *             0 制作模板
     *             1 头像
     */
    public static void reportShowMyTemplateInSelectDialog(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        CountUtil.doShow(27, 1147, params);
    }


    /**
     * 用户点击我的模板
     *
     * @param id 用户点击的表情id
     */
    public static void reportClickMyTemplateInSelectDialog(long id) {
        HashMap<String, String> params = new HashMap<>();
        // The long id is converted with String.valueOf, so 42L becomes "42".
        params.put("content", String.valueOf(id));
        CountUtil.doClick(27, 1148, params);
    }


    /**
     * 点击拍摄按钮
     */
    public static void reportClickCaptureInSelectDialog() {
        CountUtil.doClick(27, 1149);
    }


    /**
     * 点击相册按钮
     *
     * @param type 0 来自照片，1 来自视频
     */
    public static void reportClickUploadInSelectDialog(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        CountUtil.doClick(27, 1150, params);
    }


    /**
     * 点击添加水印按钮
     */
    public static void reportClickWaterMarkInSelectDialog() {
        CountUtil.doClick(27, 1151);
    }


    /**
     * 选择弹框-关闭弹框
     *
     * @param from // 0 来自照片 ，1 来自视频
     */
    public static void reportCloseSelectDialog(int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(from));
        // This event is reported through doClose, not doClick, and the origin goes under "type".
        CountUtil.doClose(27, 1152, params);
    }


    /**
     * 点击添加背景
     *
     * @param from 0 表示来自照片，1 表示来自视频
     */
    public static void reportClickBackgroundInExpressionMake(int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(from));
        CountUtil.doClick(27, 1153, params);
    }


    /**
     * 点击添加文字
     *
     * @param from 0 表示来自照片，1 表示来自视频
     */
    public static void reportClickTypefaceInExpressionMake(int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(from));
        CountUtil.doClick(27, 1154, params);
    }


    /**
     * 点击保存按钮 动图加入详情
     *
     * @param from 0:表示来自照片，1:表示来自视频
     */
    public static void reportClickSaveInExpressionMake(int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(from));
        CountUtil.doClick(27, 1155, params);
    }


    /**
     * 用户点击某些标签（标签分为热点、活动）
     *
     * @param content 标签id
     */
    public static void reportClickTagInExpressionBrowse(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        CountUtil.doClick(27, 1157, params);
    }


    /**
     * 展现标签
     *
     * @param type    来源类型 0热点 1活动
     * @param content tag id
     */
    public static void reportShowTagInExpressionBrowse(int type, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("content", content);
        CountUtil.doShow(27, 1158, params);
    }


    /**
     * 点击添加标签按钮
     *
     * @param from    表情来源
     *                1：来自发现页热点 2：来自精选 3：用户在和朋友页表情点击 4：来自和朋友聊天张表情点击  5：表情制作的编辑页面，我的表情弹窗  6：来自分享页
     * @param imgType 表情类型：0是静态，1是动态
     */
    public static void reportClickAddTagInExpressionBrowse(int from, int imgType) {
        HashMap<String, String> params = new HashMap<>();
        // Source and image kind use the keys "from" and "imgtype" (lower case). The collect, save
        // and delete browse methods below repeat this layout with different second codes.
        params.put("from", String.valueOf(from));
        params.put("imgtype", String.valueOf(imgType));
        CountUtil.doClick(27, 1159, params);
    }


    /**
     * 点击收藏按钮
     *
     * @param from    表情来源
     *                1：来自发现页热点 2：来自精选 3：用户在和朋友页表情点击 4：来自和朋友聊天张表情点击  5：表情制作的编辑页面，我的表情弹窗  6：来自分享页
     * @param imgType 表情类型：0是静态，1是动态
     */
    public static void reportClickCollectInExpressionBrowse(int from, int imgType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("imgtype", String.valueOf(imgType));
        CountUtil.doClick(27, 1160, params);
    }


    /**
     * 点击保存按钮 图片加入详情
     *
     * @param from    表情来源
     *                1：来自发现页热点 2：来自精选 3：用户在和朋友页表情点击 4：来自和朋友聊天张表情点击  5：表情制作的编辑页面，我的表情弹窗  6：来自分享页
     * @param imgType 表情类型：0是静态，1是动态
     */
    public static void reportClickSaveInExpressionBrowse(int from, int imgType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("imgtype", String.valueOf(imgType));
        CountUtil.doClick(27, 1161, params);
    }


    /**
     * 点击编辑按钮
     */
    public static void reportClickEditInExpressionBrowse() {
        CountUtil.doClick(27, 1162);
    }


    /**
     * 点击删除按钮
     *
     * @param from    表情来源
     *                1：来自发现页热点 2：来自精选 3：用户在和朋友页表情点击 4：来自和朋友聊天张表情点击  5：表情制作的编辑页面，我的表情弹窗  6：来自分享页
     * @param imgType 表情定义 0是静态，1是动态
     */
    public static void reportClickDeleteInExpressionBrowse(int from, int imgType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("imgtype", String.valueOf(imgType));
        CountUtil.doClick(27, 1163, params);
    }


    /**
     * 点击分享按钮
     *
     * @param type    1:QQ  2:QQ空间  3:微信  4:微信朋友圈  5:微博 6.复制链接
     * @param from    表情来源
     *                1：来自发现页热点 2：来自精选 3：用户在和朋友页表情点击 4：来自和朋友聊天张表情点击  5：表情制作的编辑页面，我的表情弹窗  6：来自分享页
     * @param imgType 表情定义 0是静态，1是动态
     */
    public static void reportClickShareInExpressionBrowse(int type, int from, int imgType) {
        // Three keys are sent: the share target as type, the source as from and the image kind as
        // imgtype.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("from", String.valueOf(from));
        params.put("imgtype", String.valueOf(imgType));
        CountUtil.doClick(27, 1164, params);
    }


    /**
     * 用户点击某些内容（目前就是一些推广链接配置在标签内）
     *
     * @param content 表情ID
     */
    public static void reportClickTextInExpressionBrowse(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        CountUtil.doClick(27, 1165, params);
    }


    /**
     * 展现内容列表
     *
     * @param type    来源类型 0热点 1活动
     * @param content 内容
     */
    public static void reportShowTextInExpressionBrowse(int type, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("content", content);
        CountUtil.doShow(27, 1166, params);
    }


    /**
     * 点击举报按钮
     */
    public static void reportClickReportInExpressionBrowse() {
        CountUtil.doClick(27, 1167);
    }


    /**
     * 点击顶部返回按钮
     *
     * @param from 0 来自照片 ，1 来自视频
     */
    public static void reportClickBackInExpressionBrowse(int from, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        // The second argument is sent under "imgtype", not "type".
        params.put("imgtype", String.valueOf(type));
        CountUtil.doClick(27, 1168, params);
    }



    /**
     * 用户点击完成按钮
     */
    public static void reportClickAddTagDialogConfirm() {
        CountUtil.doClick(27, 1169);
    }


    /**
     * 取消添加标签
     *
     * @param type 0：取消，1展现
     */
    public static void reportClickAddTagDialogCancel(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        CountUtil.doClick(27, 1170, params);
    }



    /**
     * 展示上传时tag类型
     * @param uploadTag
     */
    public static void showUpload(List<String> uploadTag) {
        // Each tag is appended followed by a comma, so ["a","b"] becomes "a,b," with a trailing
        // comma. A null or empty list sends "".
        String json = "";
        if (uploadTag != null && uploadTag.size() > 0){
            for (int i = 0; i < uploadTag.size(); i++) {
                json += uploadTag.get(i) + ",";
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("content",json);
        CountUtil.doShow(27, 1177, map);
    }


    /**
     * 展示上传时tag类型
     * @param json
     * @param frameId
     */
    public static void showUpload(String json, int frameId) {
        // The upload overloads take the second code from the caller instead of fixing it, so one
        // method can report for different screens.
        Map<String, String> map = new HashMap<>();
        map.put("content",json);
        CountUtil.doShow(27, frameId, map);
    }

    /**
     * 展示上传时tag类型
     * @param json
     * @param frameId
     */
    public static void showUpload(String json, String type, int frameId) {
        Map<String, String> map = new HashMap<>();
        map.put("content",json);
        map.put("type",type);
        CountUtil.doShow(27, frameId, map);
    }

    /**
     * 搜索tag
     * @param json
     * @param location
     */
    public static void clickSearchTagTemplate(String json, int location) {
        Map<String, String> map = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "". A missing json therefore drops the
        // "content" key entirely, while location is always sent.
        if(!TextUtils.isEmpty(json)){
            map.put("content",json);
        }
        map.put("location", String.valueOf(location));
        CountUtil.doClick(27, 1275, map);
    }


    /**
     * 展现上传标签
     * @param json  类型
     * @param json2 唯一id
     * @param location  显示位置
     */
    public static void showSearchTagTemplate(String json, String json2, int location) {
        Map<String, String> map = new HashMap<>();
        // Only json2 is checked. It becomes content when non-empty, while json is stored under
        // "type" even if it is null or empty.
        if(!TextUtils.isEmpty(json2)){
            map.put("content",json2);
        }
        map.put("type",json);
        map.put("location", String.valueOf(location));
        CountUtil.doShow(27, 1182, map);
    }


    /**
     * 点击上传按钮
     * json 上传图片集合
     * frameId 代表某个页面
     */
    public static void clickUpload(String json, int frameId) {
        // With an empty json the map stays empty but is still passed, so the click is reported
        // with no parameters.
        Map<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(json)){
            map.put("content",json);
        }
        CountUtil.doClick(27, frameId, map);
    }


    /**
     * 点击收藏模板
     * json 上传图片集合
     * frameId 显示位置
     */
    public static void clickCollectTemplate(String json, String type, int frameId) {
        Map<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(json)){
            map.put("content",json);
        }

        // type gets the same empty check. frameId is reported as "location", while the second code
        // stays fixed.
        if(!TextUtils.isEmpty(type)){
            map.put("type",type);
        }
        map.put("location", String.valueOf(frameId));
        CountUtil.doClick(27, 1303, map);
    }


    /**
     * 点击上传按钮
     * json 上传图片集合
     * frameId 代表某个页面
     */
    public static void clickUpload(String json, String type, int frameId) {
        Map<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(json)){
            map.put("content",json);
        }
        // Both optional keys are checked separately, so any combination of content and type may be
        // present.
        if(!TextUtils.isEmpty(type)){
            map.put("type",type);
        }
        CountUtil.doClick(27, frameId, map);
    }


    /**
     * 关闭dialog(type:0取消上传，1上传成功)
     */
    public static void closeUpload(String json, int frameId) {
        // The json argument is stored under "type", not "content", and the event goes through
        // doClose.
        Map<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(json)){
            map.put("type",json);
        }
        CountUtil.doClose(27, frameId, map);
    }


    /**
     * 点击引导语解惑
     */
    public static void clickWatermarkIntroduceMake() {
        CountUtil.doClick(27, 1193);
    }

    /**
     * 引导语解惑页：点击返回
     */
    public static void clickWatermarkIntroduceReturn() {
        CountUtil.doClick(27, 1194);
    }

    /**
     * 输入文字水印：点击返回
     */
    public static void clickWatermarkTextEditReturn() {
        CountUtil.doClick(27, 1197);
    }

    /**
     * Sends the same two codes as clickSaveInWaterMarkMake, so the counts do not tell the two
     * callers apart.
     */
    public static void clickWatermarkSave(){
        CountUtil.doClick(27, 1202);
    }

    public static void clickMyWatermarkSelect(long watermarkId){
        HashMap<String, String> params = new HashMap<>();
        params.put("content", String.valueOf(watermarkId));
        CountUtil.doClick(27, 1203, params);
    }

    public static void clickMyWatermarkAdd(){
        CountUtil.doClick(27, 1205);
    }

    public static void clickMyWatermarkEdit(){
        CountUtil.doClick(27, 1207);
    }

    public static void clickMyWatermarkReturn(){
        CountUtil.doClick(27, 1208);
    }

    public static void clickMyWatermarkManagerReturn(){
        CountUtil.doClick(27, 1211);
    }

    /**
     * Ids are joined with "/" only between items, by comparing i with the last index. For example,
     * [3, 7, 9] gives "3/7/9", and an empty list sends an empty string.
     */
    public static void clickMyWatermarkDelete(List<Long> delList){
        StringBuilder  delIdParam = new StringBuilder();
        for(int i=0;i<delList.size();i++){
            delIdParam .append(delList.get(i));
            if(i<delList.size()-1) {
                delIdParam .append("/");
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("content", delIdParam.toString());
        CountUtil.doClick(27, 2264, map);
    }

    public static void showMyWatermark(long watermarkId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", String.valueOf(watermarkId));
        CountUtil.doShow(27, 1204, params);
    }

    public static void clickMyWatermarkComplete() {
        CountUtil.doClick(27, 1210);
    }



    //=========动图加入详情结束==========



    //表情制作引导页面开始
    /**
     * 表情制作引导页面
     * @param type  拍照还是2d相片还是3d相片
     */
    public static void showCaptureActivity(int type) {
        Map<String, String> map = new HashMap<>();
        // The type argument is sent under the key "from".
        map.put("from", String.valueOf(type));
        CountUtil.doShow(27, 1322, map);
    }


    /**
     * 表情制作引导页面:点击制作完成
     */
    public static void clickCompleteInBrowse() {
        CountUtil.doClick(27, 1323);
    }

    /**
     * Reports the same codes as clickWatermarkSave.
     */
    public static void clickSaveInWaterMarkMake() {
        CountUtil.doClick(27, 1202);
    }

    public static void clickUploadExpression(int type,int removeSensitive,long currentTime) {
        // Three values go out as decimal text: type as "from", removeSensitive as "type" and
        // currentTime as "time". The time is passed through as given; this method does not read
        // the clock.
        Map<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(type));
        map.put("type", String.valueOf(removeSensitive));
        map.put("time", String.valueOf(currentTime));

        CountUtil.doClick(27, 983, map);
    }

    public static void showHotIcon() {
        CountUtil.doShow(27, 1279);
    }


    public static void clickHotIcon() {
        CountUtil.doClick(27, 1280);
    }

    /**
     * json:当前上传的模板id
     * type:从哪个入口点击进去
     */
    public static void clickTextEditCompleted(int type,String json) {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        // json is put without an empty check, so a null content is stored as a null value rather
        // than being dropped as in clickUpload.
        map.put("content", json);

        CountUtil.doClick(27, 1281, map);
    }

    /**
     * 点击下一步 选择照片
     * type:进入系统相册的入口
     */
    public static void clickAlbumNext(int type,int frameId) {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        // frameId is sent as the "content" value here, while the second code stays fixed.
        map.put("content", String.valueOf(frameId));
        CountUtil.doClick(27, 980, map);
    }

    /**
     * 动图加速url显示
     */
    public static void showCameraEffect(long id) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(id));
        CountUtil.doShow(27, 1276, map);
    }

    /**
     * 点击logo
     */
    public static void clickCameraEffect(long id) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(id));
        CountUtil.doClick(27, 1277, map);
    }

    /**
     * 点击拍摄按钮
     */
    public static void clickCaptureButton(int type,long id,int level) {
        Map<String, String> map = new HashMap<>();
        // Three keys are sent: type, the effect id under content, and level.
        map.put("type", String.valueOf(type));
        map.put("content", String.valueOf(id));
        map.put("level", String.valueOf(level));

        CountUtil.doClick(27, 976, map);
    }

    /**
     *  制作表情搜索出现有搜索结果
      * @param type 0 图片， 1动图
     */
    public static void showSearchWithResult(int type) {
        Map<String, String> map = new HashMap<>();

        //type 0 图片， 1动图
        map.put("from",String.valueOf(type));
        CountUtil.doShow(27, 1369, map);
    }
    /**
     *  制作表情搜索出现空白搜索结果
     * @param type 0 图片， 1动图
     */
    public static void showSearchNonResult(int type) {
        Map<String, String> map = new HashMap<>();

        //type 0 图片， 1动图
        map.put("from",String.valueOf(type));
        CountUtil.doShow(27, 1370, map);
    }


}
