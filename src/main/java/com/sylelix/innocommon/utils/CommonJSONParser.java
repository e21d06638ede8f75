package com.sylelix.innocommon.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 与 Map/List 互转：对象转为 Map，数组转为 List，逐层展开
 */
public class CommonJSONParser {

    /**
     * 空串或无法解析时返回 null
     */
    public static Map<String, Object> parse(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            Tools.e(e);
            return null;
        }
    }

    public static String MapToJson(Map map) {
        return new JSONObject(map).toString();
    }

    private static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
