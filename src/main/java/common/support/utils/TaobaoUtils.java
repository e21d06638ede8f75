/*
 * Supports one custom-scheme link type: recognises its URLs, caps clicks per day and fires
 * tracking requests. clickTaobao11Link stores a yyyyMMdd day and a click count through SPUtils. It
 * then reports the click, and reachTaobao11LinkMaxClick reads that same pair to decide whether the
 * cap is hit. Report URLs come as JSON string arrays from ConfigUtils' ParameterConfig. Their
 * placeholder tokens are filled by replaceTaobaoLinkParams before each GET request goes through
 * NetUtils.
 */
package common.support.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import common.support.constant.ConstantValues;
import common.support.model.config.ParameterConfig;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaobaoUtils {

    /**
     * Preference keys shared by the click-limit check and the click recorder; renaming them would
     * reset stored counts.
     */
    public static final String KEY_TAOBAO11_LINK_CLICK_TIME = "pref_taobao11_link_click_time";
    public static final String KEY_TAOBAO11_LINK_CLICK_COUNT = "pref_taobao11_lick_click_count";

    public static boolean isTaobao11Url(String url) {
        // Null-safe prefix test; StringUtils.convertUrl uses it to skip adding the phone
        // parameter.
        return url != null && url.startsWith("httpjddtaobao11://jddtaobao.xxx?");
    }

    public static String replaceTaobaoLinkParams(Context context, String url) {
        String mac = PhoneInfoUtil.getMac(context);
        // The MAC address is sent as a hash, and an empty MAC leaves its placeholder untouched.
        mac = TextUtils.isEmpty(mac) ? "" : MD5Util.encode(mac);
        try {
            // From Android Q on, the OAID and MAC fill their tokens; earlier versions use the
            // hashed device id and MAC instead. __OS__ is always replaced with "0".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                url = url.replace("__OAID__", TextUtils.isEmpty(ConstantValues.OAID) ? "__OAID__" : ConstantValues.OAID)
                        .replace("__MAC__", TextUtils.isEmpty(mac) ? "__MAC__" : mac)
                        .replace("__OS__", "0");
            } else {
                String imei = DeviceUtils.getDeviceId(context);
                imei = TextUtils.isEmpty(imei) ? "" : MD5Util.encode(imei);
                // Both IMEI tokens receive the same hashed value.
                url = url.replace("__IMEI__", TextUtils.isEmpty(imei) ? "__IMEI__" : imei)
                        .replace("__IMEI_MD5__", TextUtils.isEmpty(imei) ? "__IMEI_MD5__" : imei)
                        .replace("__MAC__", TextUtils.isEmpty(mac) ? "__MAC__" : mac)
                        .replace("__OS__", "0");
            }
        } catch (Exception e) {
        }
        return url;
    }

    public static boolean reachTaobao11LinkMaxClick(Context context) {
        String abs = SPUtils.getString(context, KEY_TAOBAO11_LINK_CLICK_TIME, "");
        int count = SPUtils.getInt(context, KEY_TAOBAO11_LINK_CLICK_COUNT, 0);
        // With fewer than 3 stored clicks, or no stored day, the cap is not reached.
        if (TextUtils.isEmpty(abs) || count < 3) {
            return false;
        }
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        Date data = new Date(System.currentTimeMillis());
        String nowDay = yyyyMMdd.format(data);
        // Counts from an earlier day are ignored, so the cap of 3 applies per calendar day in the
        // default time zone.
        if (abs.equals(nowDay)) {
            if (count >= 3) {
                return true;
            }
        }
        return false;
    }

    public static void clickTaobao11Link(Context context) {
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        Date data = new Date(System.currentTimeMillis());
        String nowDay = yyyyMMdd.format(data);
        String nowCount = SPUtils.getString(context, KEY_TAOBAO11_LINK_CLICK_TIME, "");
        // A new or changed day resets the count to 1. The same day increments the stored count.
        if (TextUtils.isEmpty(nowCount) || !nowCount.equals(nowDay)) {
            SPUtils.putString(context, KEY_TAOBAO11_LINK_CLICK_TIME, nowDay);
            SPUtils.putInt(context, KEY_TAOBAO11_LINK_CLICK_COUNT, 1);
        } else {
            SPUtils.putInt(context, KEY_TAOBAO11_LINK_CLICK_COUNT, SPUtils.getInt(context, KEY_TAOBAO11_LINK_CLICK_COUNT, 0) + 1);
        }
        // Reporting runs on every click, even after the daily cap is reached.
        reportClickTaobao11Link(context);
    }

    public static void reportClickTaobao11Link(Context context) {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null && !TextUtils.isEmpty(config.app_taobao11_click_report_urls)) {
            List<String> urls = JsonUtil.readJsonArray(config.app_taobao11_click_report_urls, String.class);
            // Each configured URL gets its placeholders filled and a simple GET; unlike the show
            // report, empty entries are not skipped.
            for (String url : urls) {
                url = replaceTaobaoLinkParams(context, url);
                NetUtils.simpleGetRequest(context, url);
            }
        }
    }

    public static void reportShowTaobao11Link(Context context) {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null && !TextUtils.isEmpty(config.app_taobao11_show_report_urls)) {
            List<String> urls = JsonUtil.readJsonArray(config.app_taobao11_show_report_urls, String.class);
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    url = replaceTaobaoLinkParams(context, url);
                    NetUtils.simpleGetRequest(context, url);
                }
            }
        }
    }
}
