/*
 * Writes voucher-center messages under one tag and sends action reports. trace and log go to two
 * different LogMan methods, and report sends an asynchronous event that carries
 * CoreConstant.APP_KEY and MEMBER_INE as they stand at call time.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class VoucherCenterTraceHelper {
    public static String Tag_Voucher_Center = "TraceHelper-voucher-center";

    public static void trace(String s) {
        LogMan.wqculog(Tag_Voucher_Center + " : " + s);
    }

    public static void log(String s) {
        LogMan.d(Tag_Voucher_Center, s);
    }

    public static void report(String action) {
        Map<String, String> params = new HashMap(10);
        params.put("op1", "VOUCHER_CENTER");
        params.put("opt_action", action);
        params.put("app_key", CoreConstant.APP_KEY);
        // The int is turned into text by concatenation, so 1 is sent as "1".
        params.put("is_ine", CoreConstant.MEMBER_INE + "");
        NetUtils.AsyncRcvReport(null, new TraceRcvBean(), "voucher_center", params);
    }
}
