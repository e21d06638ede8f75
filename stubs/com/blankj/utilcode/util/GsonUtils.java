// Stand-in for AndroidUtilCode (com.blankj.utilcode; the served line needs AndroidX): JSON to
// an object through Gson.
package com.blankj.utilcode.util;

import com.google.gson.Gson;

public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
