/*
 * Strips the query string from a URL. For example, "t.gif?v=2" becomes "t.gif". Null or empty
 * input is returned unchanged.
 */
package com.brinotia.jb.makeexpression.util;

import android.text.TextUtils;

public final class UrlUtils {

    public static  String getTemplateSaveUrl(String templateUrl) {
        if (TextUtils.isEmpty(templateUrl)) {
            return templateUrl;
        }
        if (templateUrl.contains("?")) {
            return templateUrl.substring(0, templateUrl.indexOf("?"));
        }
        return templateUrl;
    }

}
