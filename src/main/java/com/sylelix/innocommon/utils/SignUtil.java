package com.sylelix.innocommon.utils;

import java.security.MessageDigest;

/**
 * 签名摘要
 */
public class SignUtil {

    /**
     * 大写十六进制 MD5，按 UTF-8 编码取字节
     */
    public static String getMD5(String str) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
