/*
 * Static helpers that turn album-screen events into analytics calls. Each method builds an
 * optional string map of parameters and passes it, with a fixed pair of ints, to CountUtil.doShow
 * for views or to CountUtil.doClick for taps. Nothing is stored between calls, so screens can call
 * these in any order. Numeric ids are converted with String.valueOf, and bean lists are joined
 * into one string. Several report* and record* methods only forward to another method here, so
 * different screens log identical events.
 */
package com.qualavel.duoduo.square.authAlbum;

import com.fennetec.modle.bean.AuthAlbumBaseBean;

import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthAlbumHelper {
    public static void showAuthAlbumEntry() {
        CountUtil.doShow(83, 3041);
    }

    /**
     * The long id is converted to a string under key "ID". The String overload below sends the
     * same event with its id as given, so an item id of 42 and an image id of "42" produce
     * identical maps.
     */
    public static void showAuthAlbumItem(long itemId) {
        Map<String, String> map = new HashMap<>();
        map.put("ID", String.valueOf(itemId));
        CountUtil.doShow(83, 3042, map);
    }

    /**
     * An album's images carry string ids; they are reported under the same event.
     */
    public static void showAuthAlbumItem(String imgId) {
        Map<String, String> map = new HashMap<>();
        map.put("ID", imgId);
        CountUtil.doShow(83, 3042, map);
    }

    public static void clickAuthAlbumItem(long itemId) {
        Map<String, String> map = new HashMap<>();
        map.put("ID", String.valueOf(itemId));
        CountUtil.doClick(83, 3043, map);
    }

    public static void showAuthAlbumHeader() {
        CountUtil.doShow(83, 3044);
    }

    public static void clickAuthAlbumHeader(long albumId) {
        CountUtil.doClick(83, 3045);
    }

    public static void showAuthAlbumBanner() {
        CountUtil.doShow(83, 3046);
    }

    private static void clickAuthAlbumBanner() {
        CountUtil.doClick(83, 3047);
    }

    /**
     * Only a non-null, non-empty list is reported; null or empty sends nothing. Every bean's id is
     * appended followed by a comma, so ids 5 and 7 produce "5,7," under key "content".
     */
    public static void showAuthAlbumBeanList(List<AuthAlbumBaseBean> datas) {
        if (datas != null && datas.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (AuthAlbumBaseBean bean : datas) {
                stringBuffer.append(bean.id);
                stringBuffer.append(",");
            }
            Map<String, String> map = new HashMap<>();
            map.put("content", stringBuffer.toString());
            CountUtil.doShow(83, 3048, map);
        }
    }

    /**
     * Despite the parameter name, the id goes under "content", the same key the album-level click
     * methods below use.
     */
    public static void clickAuthorContent(long authorId) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(authorId));
        CountUtil.doClick(83, 3049, map);
    }

    public static void clickAlbumContent(long albumId) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(albumId));
        CountUtil.doClick(83, 3050, map);
    }

    public static void showAlbumList() {
        CountUtil.doShow(83, 3051);
    }

    public static void clickAlbumDetail(long albumId) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(albumId));
        CountUtil.doClick(83, 3052, map);
    }

    public static void showAlbumDetail() {
        CountUtil.doShow(83, 3053);
    }

    public static void clickAlbumShare(long authorId) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(authorId));
        CountUtil.doClick(83, 3054, map);
    }

    /**
     * All four values are converted to strings in one show event. For example, albumId 9, from 1,
     * type 2 and where 3 give content=9, from=1, type=2, where=3.
     */
    public static void showAlbumExposure(long albumId, int from, int type, int where) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(albumId));
        map.put("from", String.valueOf(from));
        map.put("type", String.valueOf(type));
        map.put("where", String.valueOf(where));
        CountUtil.doShow(83, 3055, map);
    }

    /**
     * The int passed as albumId is reported under key "type", next to content, from and where.
     */
    public static void clickAlbumExposure(long contentId, int albumId, int from, int where) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(contentId));
        map.put("type", String.valueOf(albumId));
        map.put("from", String.valueOf(from));
        map.put("where", String.valueOf(where));
        CountUtil.doClick(83, 3056, map);
    }

    /**
     * Builds the same map as clickAlbumExposure without "where", and sends it as a different click
     * event.
     */
    public static void clickAlbumFrom(long contentId, int albumId, int from) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(contentId));
        map.put("type", String.valueOf(albumId));
        map.put("from", String.valueOf(from));
        CountUtil.doClick(83, 3425, map);
    }

    /**
     * The keyword is put into the map as given, so a null keyword becomes a null value under
     * "content"; HashMap accepts that.
     */
    public static void clickAlbumKeyword(String keyword) {
        Map<String, String> map = new HashMap<>();
        map.put("content", keyword);
        CountUtil.doClick(83, 3057, map);
    }

    /**
     * recordAuthorAlbum and reportBriefShow both forward here, so all three log one and the same
     * show event.
     */
    public static void showAlbumContent(long contentId) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(contentId));
        CountUtil.doShow(83, 3063, map);
    }

    /**
     * The author page of an album reports the album as shown content.
     */
    public static void recordAuthorAlbum(long albumId) {
        showAlbumContent(albumId);
    }

    public static void clickAlbumContentItem(long contentId) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(contentId));
        CountUtil.doClick(83, 3064, map);
    }

    /**
     * Joins ids the same way as showAuthAlbumBeanList, for example "5,7,", but returns early on
     * null or empty and sends a different event. reportAlbumListShow forwards here.
     */
    public static void showAlbumBeanList(List<AuthAlbumBaseBean> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (AuthAlbumBaseBean bean : beans) {
            buffer.append(bean.id);
            buffer.append(",");
        }
        Map<String, String> map = new HashMap<>();
        map.put("content", buffer.toString());
        CountUtil.doShow(83, 3065, map);
    }

    /**
     * reportAlbumClick forwards here with the same id.
     */
    public static void clickAlbumCard(long contentId) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(contentId));
        CountUtil.doClick(83, 3066, map);
    }

    /**
     * reportUseClick forwards here and passes its type through unchanged.
     */
    public static void clickAlbumTypeContent(long contentId, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(contentId));
        map.put("type", String.valueOf(type));
        CountUtil.doClick(83, 3067, map);
    }

    public static void clickAlbumEntry() {
        CountUtil.doClick(83, 3087);
    }

    public static void showAlbumPageTop() {
        CountUtil.doShow(83, 3088);
    }

    public static void clickAlbumPageTop() {
        CountUtil.doClick(83, 3109);
    }

    public static void showAlbumPageBottom() {
        CountUtil.doShow(83, 3110);
    }

    public static void showAlbumKeyword(String keyword) {
        Map<String, String> map = new HashMap<>();
        map.put("content", keyword);
        CountUtil.doShow(83, 3111, map);
    }

    public static void showAlbumSearch(String keyword) {
        Map<String, String> map = new HashMap<>();
        map.put("content", keyword);
        CountUtil.doShow(83, 3112, map);
    }

    public static void clickAlbumBottom() {
        CountUtil.doClick(83, 3113);
    }

    /**
     * The who value is converted to a string under key "type", next to the album id under
     * "content".
     */
    public static void clickAlbumTypeDetail(long albumId, int who) {
        Map<String, String> map = new HashMap<>();
        map.put("content", String.valueOf(albumId));
        map.put("type", String.valueOf(who));
        CountUtil.doClick(83, 3114, map);
    }

    /**
     * The album's share sheet was opened (the share icon is ready), then shown.
     */
    public static void recordShareShown() {
        CountUtil.doShow(83, 3115);
    }

    public static void recordShareDialogShown() {
        CountUtil.doShow(83, 3116);
    }

    /*
     * The album detail's brief tab (AuthAlbumDetailV2Activity) reports the same events as the first
     * detail screen's header and relation list.
     */
    public static void reportBriefShow(long albumId) {
        showAlbumContent(albumId);
    }

    public static void reportAlbumListShow(List<AuthAlbumBaseBean> relations) {
        showAlbumBeanList(relations);
    }

    public static void reportAlbumClick(long albumId) {
        clickAlbumCard(albumId);
    }

    public static void reportUseClick(long albumId, int type) {
        clickAlbumTypeContent(albumId, type);
    }

    /**
     * The album id is forwarded, but clickAuthAlbumHeader sends its click with no parameter map,
     * so the id does not appear in the event.
     */
    public static void reportAuthorClick(long albumId) {
        clickAuthAlbumHeader(albumId);
    }
}
