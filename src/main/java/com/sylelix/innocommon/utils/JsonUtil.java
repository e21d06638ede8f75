package com.sylelix.innocommon.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * 对象转 JSON 文本：Map 为对象，集合为数组，其余按 JSONObject.wrap 处理
 */
public class JsonUtil {

    public static String obj2json(Object obj) {
        if (obj instanceof Map) {
            return new JSONObject((Map) obj).toString();
        }
        if (obj instanceof Collection) {
            return new JSONArray((Collection) obj).toString();
        }
        return String.valueOf(JSONObject.wrap(obj));
    }
}
