package com.qualavel.duoduo.square.track;

import common.support.utils.CountUtil;

import java.util.HashMap;

/**
 * Static, stateless helpers. Each reports one fixed pair of event codes through CountUtil.
 */
public final class MyTemplateHelper {
    private static void clickTemplateFirst() {
        CountUtil.doClick(2, 2595);
    }

    private static void clickTemplateSecond() {
        CountUtil.doClick(2, 2596);
    }

    /**
     * templateType is sent as a string under "content", e.g. 3 becomes "3".
     */
    private static void showTemplateContent(int templateType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(templateType));
        CountUtil.doShow(2, 2597, map);
    }

    private static void showTemplatePage() {
        CountUtil.doShow(2, 2598);
    }

    private static void clickTemplateThird() {
        CountUtil.doClick(2, 2599);
    }

    private static void clickTemplateFourth() {
        CountUtil.doClick(2, 2600);
    }

    private static void clickTemplateFifth() {
        CountUtil.doClick(2, 2601);
    }

    private static void clickTemplateSixth() {
        CountUtil.doClick(2, 2602);
    }

    private static void clickTemplateSeventh() {
        CountUtil.doClick(2, 2603);
    }

    private static void clickTemplateEighth() {
        CountUtil.doClick(2, 2604);
    }

    private static void clickTemplateNinth() {
        CountUtil.doClick(2, 2605);
    }

    private static void clickTemplateTenth() {
        CountUtil.doClick(2, 2606);
    }

    /**
     * The banner events use 34 as the first code, while the other template events use 2.
     */
    private static void showTemplateBanner() {
        CountUtil.doShow(34, 2607);
    }

    private static void clickTemplateBanner() {
        CountUtil.doClick(34, 2608);
    }

    private static void clickTemplateBannerSecond() {
        CountUtil.doClick(34, 2609);
    }

    private static void clickTemplateBannerThird() {
        CountUtil.doClick(34, 2610);
    }

    private static void clickTemplateBannerFourth() {
        CountUtil.doClick(34, 2611);
    }
}
