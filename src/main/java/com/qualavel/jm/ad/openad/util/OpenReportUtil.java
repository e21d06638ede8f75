/*
 * Turns integer event data into string maps and hands them to CountUtil, always with 1 as the
 * first argument. Events 3601, 3603, 3604 and 3605 go through doClick, and 3602 goes through
 * doShow. Every map holds where and type, and some also add cost, num or from. The report method
 * works differently: it sends a plain GET to a given address through NetUtils instead of building
 * a map.
 */
package com.qualavel.jm.ad.openad.util;

import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;

import java.util.HashMap;

public final class OpenReportUtil {

    public static void report3601(int where, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("where", String.valueOf(where));
        params.put("type", String.valueOf(type));
        CountUtil.doClick(1, 3601, params);
    }

    public static void report3602(int where, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("where", String.valueOf(where));
        params.put("type", String.valueOf(type));
        CountUtil.doShow(1, 3602, params);
    }

    /**
     * Reports event 3602 with type fixed at 0.
     */
    public static void report3602(int where) {
        report3602(where, 0);
    }

    /**
     * With the time the request took, in milliseconds.
     */
    public static void report3602(int where, long cost, int type) {
        // Same keys as the two-argument form plus cost, so plain and timed shows share one event
        // code.
        HashMap<String, String> params = new HashMap<>();
        params.put("where", String.valueOf(where));
        params.put("type", String.valueOf(type));
        params.put("cost", String.valueOf(cost));
        CountUtil.doShow(1, 3602, params);
    }

    /**
     * Calls the ad's own tracking address (an ad item's clickReport) and drops the answer. The
     * start page passes type 0 for a tap on its splash ad.
     */
    public static void report(String url, int type) {
        // A null or an empty address sends nothing, since TextUtils.isEmpty is true for both.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NetUtils.simpleGetRequest(BaseApp.getContext(), url);
    }

    public static void report3603(int where, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("where", String.valueOf(where));
        params.put("type", String.valueOf(type));
        CountUtil.doClick(1, 3603, params);
    }

    public static void report3604(int where, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("where", String.valueOf(where));
        params.put("type", String.valueOf(type));
        CountUtil.doClick(1, 3604, params);
    }

    public static void report3605(int where, int type, int num, long cost, int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("where", String.valueOf(where));
        params.put("type", String.valueOf(type));
        params.put("num", String.valueOf(num));
        params.put("cost", String.valueOf(cost));
        params.put("from", String.valueOf(from));
        // Sent only when cost is more than num times 1000, or when from is 0. With num 3 and from
        // 1, a cost of 3500 is sent (3500 > 3000) and a cost of 2500 is dropped; with from 0, both
        // are sent.
        if (cost > num * 1000 || from == 0) {
            CountUtil.doClick(1, 3605, params);
        }
    }
}
