/*
 * Rewrites expression image URLs with an image-processing query that asks for a resize to height
 * dp with limit_0 and a target format: webp when isGif is "1", jpg otherwise. resizeImages
 * replaces url in place on every list entry, while resizeUrl keeps url and writes the result to
 * composeUrl. A URL that already carries the processing marker has its whole query replaced and
 * always gets jpg. The two methods look for different markers: "?x-oss-process" in resizeImages
 * and "?x-oss-process=image/resize" in resizeUrl.
 */
package com.qualavel.client.pinyin.utils;

import android.text.TextUtils;

import common.support.share.bean.IMEExpressionData;

import java.util.List;

public final class ExpressionUtil {

    /**图片缩放的高度*/
    public static int dp = 100;

    public static List<IMEExpressionData> resizeImages(List<IMEExpressionData> resourceInfos) {

        // A null or empty list is returned unchanged, and entries with an empty url are skipped.
        if (resourceInfos != null && resourceInfos.size() > 0) {
            for (IMEExpressionData resourceInfo : resourceInfos) {
                if (!TextUtils.isEmpty(resourceInfo.url)) {

                    if (resourceInfo.url.contains("?x-oss-process")) {
                        // Only the part before the first "?" is kept, so
                        // "a.png?x-oss-process=x&t=1" becomes
                        // "a.png?x-oss-process=image/resize,h_100,limit_0/format,jpg" with dp at
                        // 100, dropping every other parameter.
                        final String[] split = resourceInfo.url.split("\\?");
                        if (split.length > 0) {
                            resourceInfo.url = split[0] + "?x-oss-process=image/resize,h_" + dp + ",limit_0/format,jpg";
                        }
                    } else {
                        if (resourceInfo.isGif != null && resourceInfo.isGif.equals("1")) {
                            resourceInfo.url = resourceInfo.url + "?x-oss-process=image/resize,h_" + dp + ",limit_0/format,webp";
                        } else {
                            resourceInfo.url = resourceInfo.url + "?x-oss-process=image/resize,h_" + dp + ",limit_0/format,jpg";
                        }
                    }
                }
            }
        }
        return resourceInfos;
    }

    public static void resizeUrl(IMEExpressionData resourceInfo) {
        // A null entry is ignored, and an empty url leaves composeUrl untouched.
        if (resourceInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(resourceInfo.url)) {
            if (resourceInfo.url.contains("?x-oss-process=image/resize")) {
                final String[] split = resourceInfo.url.split("\\?");
                if (split.length > 0) {
                    resourceInfo.composeUrl = split[0] + "?x-oss-process=image/resize,h_" + dp + ",limit_0/format,jpg";
                }
            } else {
                if (resourceInfo.isGif != null && resourceInfo.isGif.equals("1")) {
                    resourceInfo.composeUrl = resourceInfo.url + "?x-oss-process=image/resize,h_" + dp + ",limit_0/format,webp";
                } else {
                    resourceInfo.composeUrl = resourceInfo.url + "?x-oss-process=image/resize,h_" + dp + ",limit_0/format,jpg";
                }
            }
        }
    }

}
