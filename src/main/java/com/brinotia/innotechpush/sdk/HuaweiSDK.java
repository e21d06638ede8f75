package com.brinotia.innotechpush.sdk;

import com.brinotia.innotechpush.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 华为推送通道
 */
public class HuaweiSDK {

    /**
     * EMUI 4.1 及以上才有华为推送通道（系统属性 ro.build.version.emui，如 EmotionUI_4.1）
     */
    public static boolean isUpEMUI41() {
        Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)").matcher(CommonUtils.getSystemProperty("ro.build.version.emui"));
        if (!matcher.find()) {
            return false;
        }
        int major = Integer.parseInt(matcher.group(1));
        return major > 4 || (major == 4 && Integer.parseInt(matcher.group(2)) >= 1);
    }
}
