package com.qualavel.client.pinyin.lovers.helper;

import common.support.utils.CountUtil;

import java.util.HashMap;

/**
 * @description: 情侣键盘埋点帮助类
 * Each method sends one CountUtil event on page 18, the lovers-keyboard page that MySkinFragment
 * reports on (its event 2219). The event numbers below are this helper's own.
 */
public class LoversSkinMonitorHelper {

    private static final int PAGE = 18;

    private static HashMap<String, String> map(String id, int from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", id);
        map.put("from", String.valueOf(from));
        return map;
    }

    /** 皮肤详情页展示，from 0 为情侣列表进入 */
    public static void showSkinDetail(String id, int from) {
        CountUtil.doShow(PAGE, 2220, map(id, from));
    }

    /** 皮肤详情页点击启用 */
    public static void clickSkinDetail(String id, int from) {
        CountUtil.doClick(PAGE, 2221, map(id, from));
    }

    /** 启用成功页展示（已绑定） */
    public static void showSuccessBind(int id, int from) {
        CountUtil.doShow(PAGE, 2222, map(String.valueOf(id), from));
    }

    /** 启用成功页展示（未绑定） */
    public static void showSuccessUnBind(String id, int from) {
        CountUtil.doShow(PAGE, 2223, map(id, from));
    }

    /** 情侣键盘列表页展示 */
    public static void showMainView(int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        CountUtil.doShow(PAGE, 2224, map);
    }

    public static void clickTips() {
        CountUtil.doClick(PAGE, 2225);
    }

    public static void clickOpenLovers() {
        CountUtil.doClick(PAGE, 2226);
    }

    /** 点击填写邀请码 */
    public static void clickFullCode(int from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        CountUtil.doClick(PAGE, 2227, map);
    }

    /** 邀请码验证成功 */
    public static void clickFullCodeSuccess() {
        CountUtil.doClick(PAGE, 2228);
    }

    public static void clickCopySuccessUnBind(String id, int from) {
        CountUtil.doClick(PAGE, 2229, map(id, from));
    }

    public static void clickWXSuccessUnBind(String id, int from) {
        CountUtil.doClick(PAGE, 2230, map(id, from));
    }

    public static void clickQQSuccessUnBind(String id, int from) {
        CountUtil.doClick(PAGE, 2231, map(id, from));
    }

    public static void clickUnBindCopyShare() {
        CountUtil.doClick(PAGE, 2232);
    }

    public static void clickUnBindWXShare() {
        CountUtil.doClick(PAGE, 2233);
    }

    public static void clickUnBindQQShare() {
        CountUtil.doClick(PAGE, 2234);
    }

    /** 键盘上情侣键盘入口弹窗 */
    public static void showDialogEntrance() {
        CountUtil.doShow(PAGE, 2235);
    }

    public static void clickDialogEntrance() {
        CountUtil.doClick(PAGE, 2236);
    }
}
