/*
 * Sends feed analytics events through CountUtil. Each method fills a string map and passes it with
 * the same first argument, 9, and the event id in its name, using doShow for exposures and doClick
 * for taps. No state is kept between calls.
 */
package com.fennetec.feed.util;

import common.support.utils.CountUtil;

import java.util.HashMap;

public final class FeedReportHelper {

    public static void report3506() {
        CountUtil.doShow(9, 3506);
    }

    public static void report3507(int feedType, String feedId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(feedType));
        // feedId is a String, so String.valueOf turns a null id into the text "null" instead of
        // failing.
        params.put("id", String.valueOf(feedId));
        CountUtil.doShow(9, 3507, params);
    }

    public static void report3508(int feedType, int whereId, int isScan) {
        HashMap<String, String> params = new HashMap<>();
        // The argument names trade places here: whereId is sent as "from" and feedType as "id".
        params.put("from", String.valueOf(whereId));
        params.put("id", String.valueOf(feedType));
        // Only the pair whereId 6 with isScan 0 sends type "3". Every other pair sends isScan
        // unchanged; for example, whereId 2 with isScan 0 sends "0".
        if (whereId == 6 && isScan == 0) {
            params.put("type", "3");
        } else {
            params.put("type", String.valueOf(isScan));
        }
        CountUtil.doClick(9, 3508, params);
    }

    public static void report3509(int feedType, int whereId, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(whereId));
        params.put("id", String.valueOf(feedType));
        params.put("type", String.valueOf(position));
        CountUtil.doShow(9, 3509, params);
    }

    public static void report3510(int feedType, int whereId, int position, int isScan) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(whereId));
        params.put("id", String.valueOf(feedType));
        params.put("type", String.valueOf(position));
        params.put("where", String.valueOf(isScan));
        CountUtil.doClick(9, 3510, params);
    }

    public static void report3511(String feedType, int whereId) {
        HashMap<String, String> params = new HashMap<>();
        // feedType is stored as given, so a null value goes into the map as null, which HashMap
        // allows.
        params.put("id", feedType);
        params.put("type", String.valueOf(whereId));
        CountUtil.doShow(9, 3511, params);
    }

    public static void report3512(String feedType, int whereId, int isScan) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", feedType);
        params.put("type", String.valueOf(whereId));
        params.put("where", String.valueOf(isScan));
        CountUtil.doClick(9, 3512, params);
    }
}
