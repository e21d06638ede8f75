package com.qualavel.jm.ad.util;

/**
 * 广告模块使用的字符串工具，与 common.support.utils.StringUtils 相同（parseInt、parseDouble 等）
 */
public class StringUtils extends common.support.utils.StringUtils {
}
