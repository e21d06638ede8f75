package com.sydalix.speech;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听写结果解析: 结果 json 的 ws 数组里每个词取第一个候选(cw[0].w), 依次拼成一句.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
