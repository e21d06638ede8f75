package com.elvenor.advlib.util;

import android.text.TextUtils;

import com.elvenor.advlib.core.IDspAppInfoWrapper;

import java.security.MessageDigest;

/**
 * dsp 广告封装共用的工具
 */
public class Utils {
    /**
     * 投放类型：落地页、下载应用、唤起应用（有 deeplink）
     */
    public static final int PUT_TYPE_LANDING_PAGE = 1;
    public static final int PUT_TYPE_DOWNLOAD = 2;
    public static final int PUT_TYPE_DEEPLINK = 3;

    /**
     * bytes 中 [offset, offset + length) 一段的 MD5，32 位小写十六进制；length 超出时取到末尾
     */
    public static String byteMD5(byte[] bytes, int offset, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes, offset, Math.min(length, bytes.length - offset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 有 deeplink 的唤起应用，有下载地址或包名的下载应用，其余为落地页
     */
    public static int getPutType(IDspAppInfoWrapper wrapper) {
        if (!TextUtils.isEmpty(wrapper.getDeepLink())) {
            return PUT_TYPE_DEEPLINK;
        }
        if (!TextUtils.isEmpty(wrapper.getDownloadUrl()) || !TextUtils.isEmpty(wrapper.getAppPackageName())) {
            return PUT_TYPE_DOWNLOAD;
        }
        return PUT_TYPE_LANDING_PAGE;
    }
}
