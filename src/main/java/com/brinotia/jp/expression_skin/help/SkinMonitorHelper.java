/*
 * Reports skin-related UI events through CountUtil as click, show or close counts. Every call
 * passes 21 and a fixed number for the event. Parameterised events add a string map, usually
 * holding the skin id, the "from" source and skintype taken from the skin's dynamic field. Every
 * value is converted to a String before it goes into the map.
 */
package com.brinotia.jp.expression_skin.help;

import common.support.model.skin.SkinBean;
import common.support.utils.CountUtil;

import java.util.HashMap;

public final class SkinMonitorHelper {

    public static void clickSkin() {
        CountUtil.doClick(21, 2234);
    }

    public static void showSkin(int from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        CountUtil.doShow(21, 2235, map);
    }

    public static void clickRecommSkin() {
        CountUtil.doClick(21, 2236);
    }

    public static void showRecommSkin(SkinBean skin, int from) {
        // type defaults to the skin's bindAdv and where to 0. A null skin gets type 0 here, but
        // the overload below then returns without reporting anything.
        showRecommSkin(skin, from, skin == null ? 0 : skin.bindAdv, 0);
    }

    /**
     * A null skin reports nothing. Otherwise the event carries five parameters.
     */
    public static void showRecommSkin(SkinBean skin, int from, int type, int where) {
        if (skin == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + skin.id);
        map.put("from", String.valueOf(from));
        map.put("skintype", String.valueOf(skin.dynamic));
        map.put("type", String.valueOf(type));
        map.put("where", String.valueOf(where));
        CountUtil.doShow(21, 2237, map);
    }

    /**
     * Same as the three-argument overload, with where set to 0.
     */
    public static void clickStart(int from, SkinBean skinBean) {
        clickStart(from, skinBean, 0);
    }

    /**
     * skinBean must not be null, because its fields are read directly.
     */
    public static void clickStart(int from, SkinBean skinBean, int where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + skinBean.id);
        map.put("from", String.valueOf(from));
        map.put("skintype", String.valueOf(skinBean.dynamic));
        // "0" only when the skin has no ad and bindBean is zero or less. Otherwise "1".
        map.put("type", !skinBean.hasAd() && skinBean.bindBean <= 0 ? "0" : "1");
        map.put("where", String.valueOf(where));
        // mode "1" marks this SkinBean-based report. The raw-field overload below sends the same
        // event number with mode "4".
        map.put("mode", "1");
        CountUtil.doClick(21, 2238, map);
    }

    /**
     * For callers that hold only raw skin fields. isPaid maps directly to type "1" or "0".
     */
    public static void clickStart(int from, int id, int dynamic, boolean isPaid, int where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("from", String.valueOf(from));
        map.put("skintype", String.valueOf(dynamic));
        map.put("type", isPaid ? "1" : "0");
        map.put("where", String.valueOf(where));
        map.put("mode", "4");
        CountUtil.doClick(21, 2238, map);
    }

    /**
     * This one, showStaring, showStartError, clickDel and showStarting all dereference the bean
     * without a null check.
     */
    public static void closeSkinDetail(SkinBean skin, int from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + skin.id);
        map.put("from", String.valueOf(from));
        map.put("skintype", String.valueOf(skin.dynamic));
        CountUtil.doClose(21, 2239, map);
    }

    public static void showStaring(SkinBean skin, int from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + skin.id);
        map.put("from", String.valueOf(from));
        map.put("skintype", String.valueOf(skin.dynamic));
        CountUtil.doShow(21, 2240, map);
    }

    public static void showStartError(SkinBean skin, int from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + skin.id);
        map.put("from", String.valueOf(from));
        map.put("skintype", String.valueOf(skin.dynamic));
        CountUtil.doShow(21, 2241, map);
    }

    /**
     * Sends all six values as given, with no defaults.
     */
    public static void showStartSuccess(int from, int type, int id, int dynamic, int method, int locktype) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("from", String.valueOf(from));
        map.put("type", String.valueOf(type));
        map.put("skintype", String.valueOf(dynamic));
        map.put("method", String.valueOf(method));
        map.put("locktype", String.valueOf(locktype));
        CountUtil.doShow(21, 2242, map);
    }

    public static void closeStarting(int id, int dynamic, int from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("from", String.valueOf(from));
        map.put("skintype", String.valueOf(dynamic));
        CountUtil.doClose(21, 2243, map);
    }

    public static void showMySkin() {
        CountUtil.doShow(21, 2244);
    }

    public static void clickDel(SkinBean skinBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + skinBean.id);
        map.put("skintype", String.valueOf(skinBean.dynamic));
        CountUtil.doClick(21, 2245, map);
    }

    /**
     * Same parameters as showStaring, but reported under a different event number.
     */
    public static void showStarting(int from, SkinBean skinBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + skinBean.id);
        map.put("from", String.valueOf(from));
        map.put("skintype", String.valueOf(skinBean.dynamic));
        CountUtil.doShow(21, 2247, map);
    }

    /**
     * 皮肤引导点击
     */
    public static void clickSkinTips() {
        CountUtil.doClick(21, 2123);
    }


    /*************************皮肤分类*************************/

    public static void showSkinCategory(String filter) {
        // The filter string is sent unchanged under "content".
        HashMap<String, String> map = new HashMap<>();
        map.put("content", filter);
        CountUtil.doShow(21, 3100, map);
    }


    public static void clickCategoryItem(long id, String name) {
        HashMap<String, String> map = new HashMap<>();
        // The numeric id goes under "content" and the display name under "name".
        map.put("content", String.valueOf(id));
        map.put("name", name);
        CountUtil.doClick(21, 3101, map);
    }


}
