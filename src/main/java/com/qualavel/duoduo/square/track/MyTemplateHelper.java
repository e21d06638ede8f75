/*
 * Static analytics hooks for the template screens. Each method reports one fixed event to
 * CountUtil, as a click or a show, with a first argument of 2 or 34 and its own event id from 2595
 * to 2611. Only doClickComplete sends extra data: the template type as a string under "content".
 */
package com.qualavel.duoduo.square.track;

import common.support.utils.CountUtil;

import java.util.HashMap;

public final class MyTemplateHelper {
    public static void doClickManage() {
        CountUtil.doClick(2, 2595);
    }

    public static void doClickPreView() {
        CountUtil.doClick(2, 2596);
    }

    /**
     * templateType is sent as its decimal string, so 3 is sent as "3"; it is reported through
     * doShow.
     */
    public static void doClickComplete(int templateType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(templateType));
        CountUtil.doShow(2, 2597, map);
    }

    public static void doShowPreView() {
        CountUtil.doShow(2, 2598);
    }

    public static void doClickAllTemplate() {
        CountUtil.doClick(2, 2599);
    }

    public static void doClickCancel() {
        CountUtil.doClick(2, 2600);
    }

    public static void doClickRemove() {
        CountUtil.doClick(2, 2601);
    }

    public static void doClickAdd() {
        CountUtil.doClick(2, 2602);
    }

    public static void doClickDelAll() {
        CountUtil.doClick(2, 2603);
    }

    public static void doClickPreClose() {
        CountUtil.doClick(2, 2604);
    }

    public static void doClickAddTemplate() {
        CountUtil.doClick(2, 2605);
    }

    public static void doClickAll() {
        CountUtil.doClick(2, 2606);
    }

    /**
     * This method and every one below it report with first argument 34; the methods above use 2.
     */
    public static void doShowAll() {
        CountUtil.doShow(34, 2607);
    }

    public static void doClickCancelInAll() {
        CountUtil.doClick(34, 2608);
    }

    public static void doClickChoose() {
        CountUtil.doClick(34, 2609);
    }

    public static void doClickDelInAll() {
        CountUtil.doClick(34, 2610);
    }

    public static void doClickAllInAll() {
        CountUtil.doClick(34, 2611);
    }
}
