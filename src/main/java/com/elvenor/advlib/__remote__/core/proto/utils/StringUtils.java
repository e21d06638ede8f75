package com.elvenor.advlib.__remote__.core.proto.utils;

import android.text.TextUtils;

import com.elvenor.advlib.util.Utils;

import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {
    /**
     * 列表各项以 ";" 相连，列表为空时为 ""
     */
    public static String splitList(List<String> list) {
        return list == null ? "" : TextUtils.join(";", list);
    }

    /**
     * 按格式填入参数；格式为空时为 ""，格式与参数不符时原样返回格式
     */
    public static String safeFormat(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    public static String byteMD5(byte[] bytes, int offset, int length) {
        return Utils.byteMD5(bytes, offset, length);
    }
}
