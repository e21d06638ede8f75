/*
 * Converts between JSON text and Java values in two ways: Gson for typed objects and lists,
 * through one shared instance, and org.json for loose HashMap trees whose scalar leaves become
 * strings. Most helpers catch their own parse errors and return null, an empty collection or a
 * partly filled one instead of throwing, so callers must check what they get back.
 * getMapFromJsonObject is the recursive core behind the parseJsonFinal methods. getJSONObject and
 * getJSONArray recurse the other way for fromHashMap.
 */
package common.support.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import common.support.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Public, mutable and shared by jsonFromObject, objectFromJson and readJsonArray, so replacing
     * it changes how all three behave.
     */
    public static Gson gson = new Gson();

    public static String jsonFromObject(Object obj) {
        String jsonStr = "";
        try {
            jsonStr = gson.toJson(obj);
        } catch (Exception e) {
            // Any serialization exception is printed, and the initial empty string is returned.
            e.printStackTrace();
        }
        return jsonStr;
    }

    public static <T> T objectFromJson(String json, Class<T>classOfT) {
        // TextUtils.isEmpty is true for both null and "", so both return null without parsing;
        // malformed JSON also ends in null through the catch below.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T object = null;
        try {
            object = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static <T> ArrayList<T> readJsonArray(String jsonArrayStr, Class<T> classOfT) {
        if(TextUtils.isEmpty(jsonArrayStr)){
            return null;
        }
        ArrayList<T> mArray = new ArrayList<>();
        try {
            // The whole string must be a JSON array, or getAsJsonArray throws and an empty list
            // comes back. A bad element stops the loop but keeps earlier ones: "[{},7]" read into
            // a class type yields a one-element list.
            JsonArray jsonArray = new JsonParser().parse(jsonArrayStr)
                    .getAsJsonArray();

            for (JsonElement elment : jsonArray){
                mArray.add(gson.fromJson(elment, classOfT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mArray;
    }

    /**
     * 将HashMap转换为JSON字符串
     *
     * @param map HashMap对象
     * @return JSON字符串，出错时返回空字符串
     */
    public static String fromHashMap(HashMap<String, Object> map) {
        try {
            // Catching Throwable means every failure, including the JSONException that
            // JSONObject.put raises for NaN or infinite doubles, turns into an empty string.
            return getJSONObject(map).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 递归获取JSONObject
     */
    private static JSONObject getJSONObject(HashMap<String, Object> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entity = it.next();
            Object value = entity.getValue();
            // Only HashMap and ArrayList values, or their subclasses, are converted recursively;
            // any other Map or collection is handed to put unchanged.
            if (value instanceof HashMap) {
                value = getJSONObject((HashMap<String, Object>) value);
            } else if (value instanceof ArrayList) {
                value = getJSONArray((ArrayList<Object>) value);
            }
            jsonObject.put(entity.getKey(), value);
        }
        return jsonObject;
    }

    /**
     * 递归获取JSONArray
     */
    private static JSONArray getJSONArray(ArrayList<Object> list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Object obj : list) {
            if (obj instanceof HashMap) {
                obj = getJSONObject((HashMap<String, Object>) obj);
            } else if (obj instanceof ArrayList) {
                obj = getJSONArray((ArrayList<Object>) obj);
            }
            jsonArray.put(obj);
        }
        return jsonArray;
    }

    public static HashMap<String, Object> getMapFromJsonObject(JSONObject jsonObject) {
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        Iterator<String> keyIter = jsonObject.keys();
        String key;
        Object value;
        while (keyIter.hasNext()) {
            key = keyIter.next();
            try {
                // A failed read skips only this key; the remaining keys are still processed.
                value = jsonObject.get(key);
                if (value instanceof String || value instanceof Integer || value instanceof Double || value instanceof Boolean) {
                    // Scalars become strings, so 3 becomes "3" and true becomes "true". Other
                    // types, such as Long or JSONObject.NULL, fall to the last branch and become
                    // "".
                    valueMap.put(key, value.toString());
                } else if (value instanceof JSONObject) {
                    valueMap.put(key, getMapFromJsonObject((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    JSONArray objects = (JSONArray) value;
                    ArrayList<String> strArray = new ArrayList<>();
                    ArrayList<HashMap<String, Object>> mapArray = new ArrayList<>();
                    // 结果类型由最后一个元素决定
                    boolean isStrings = true;
                    for (int i = 0; i < objects.length(); i++) {
                        if (objects.get(i) instanceof JSONObject) {
                            mapArray.add(getMapFromJsonObject(objects.getJSONObject(i)));
                            isStrings = false;
                        } else {
                            // Non-object elements such as numbers, nested arrays or null are
                            // stored as their text through string concatenation.
                            strArray.add(objects.get(i) + "");
                            isStrings = true;
                        }
                    }
                    // Because only the list type that matches the last element is kept,
                    // [{"a":1},"x"] gives ["x"] and loses the map. ["x",{"a":1}] gives a list
                    // holding one map, and [] gives an empty string list.
                    if (isStrings) {
                        valueMap.put(key, strArray);
                    } else {
                        valueMap.put(key, mapArray);
                    }
                } else {
                    valueMap.put(key, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return valueMap;
    }

    //错误就返回空的hashmap
    public static HashMap<String, Object> parseJsonFinal(String data) {
        // Empty input returns an empty map before any parsing is attempted.
        if (StringUtils.isEmpty(data)) {
            return new HashMap<>();
        }
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                if (value instanceof String || value instanceof Integer || value instanceof Double || value instanceof Boolean) {
                    map.put(key, value.toString());
                } else if (value instanceof JSONArray) {
                    JSONArray objects = (JSONArray) value;
                    ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < objects.length(); i++) {
                        // Here every array element must be a JSONObject. A scalar element makes
                        // getJSONObject throw, and since that is caught outside the loop, the map
                        // returned holds only the keys handled before it, in the order keys()
                        // produced them.
                        array.add(getMapFromJsonObject(objects.getJSONObject(i)));
                    }
                    map.put(key, array);
                } else if (value instanceof JSONObject) {
                    map.put(key, getMapFromJsonObject((JSONObject) value));
                } else if (!(value instanceof Object[])) {
                    // Values of types not handled above, such as Long or JSONObject.NULL, are
                    // stored as "".
                    map.put(key, "");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    //解析JSONObject全是键值对的数据，将结果封装成HashMap
    public static HashMap<String, Object> parseJsonFinal3(String data) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            // Unlike parseJsonFinal there is no empty check; an empty string fails to parse, and
            // the caught JSONException leaves an empty map.
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                if (value instanceof String || value instanceof Integer || value instanceof Double || value instanceof Boolean) {
                    map.put(key, value.toString());
                } else if (value instanceof JSONArray) {
                    JSONArray objects = (JSONArray) value;
                    List<String> array = new ArrayList<>();
                    int length = objects.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            // Arrays here become lists of strings read with getString, not lists
                            // of maps; the length check only guards the loop.
                            array.add(objects.getString(i));
                        }
                    }
                    map.put(key, array);
                } else if (value instanceof JSONObject) {
                    // Nested objects go through getMapFromJsonObject, so arrays inside them follow
                    // that method's last-element rule rather than the string-list rule above.
                    map.put(key, getMapFromJsonObject((JSONObject) value));
                } else if (!(value instanceof Object[])) {
                    map.put(key, "");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    //解析JSONObject全是键值对的数据，将结果封装成HashMap
    public static HashMap<String, String> parseJsonOnlyString(String data) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // Each value is read with getString. A JSONException ends the loop, and the
                // entries gathered so far are returned.
                value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    //解析JSONArray的每一项为JSONObject的数据，最终封装成list，list的每一项是一个hashMap对象
    public static ArrayList<HashMap<String, Object>> parseJsonFinal2(String data) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        try {
            // The input must be a top-level array of objects. A non-object element throws from
            // getJSONObject, leaving only the maps built before it.
            JSONArray jsonArray = new JSONArray(data);
            int length = jsonArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    list.add(getMapFromJsonObject(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static Map<String, Object> jsonToMap(String content) {
        // Null content throws NullPointerException, and empty or whitespace-only content throws
        // StringIndexOutOfBoundsException from charAt(0); neither is caught here.
        content = content.trim();
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            // Arrays become maps keyed by index text, so ["x",{"a":true}] becomes
            // {"0":"x","1":{"a":"true"}}.
            if (content.charAt(0) == '[') {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object value = jsonArray.get(i);
                    if (value instanceof JSONArray || value instanceof JSONObject) {
                        // Nested containers are written back to text and parsed again through this
                        // same method.
                        result.put(String.valueOf(i), jsonToMap(value.toString().trim()));
                    } else {
                        result.put(String.valueOf(i), jsonArray.getString(i));
                    }
                }

            } else if (content.charAt(0) == '{') {

                JSONObject jsonObject = new JSONObject(content);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof JSONArray || value instanceof JSONObject) {
                        result.put(key, jsonToMap(value.toString().trim()));
                    } else {
                        result.put(key, value.toString().trim());
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException at any depth discards the partial result and returns null, unlike
            // the parseJsonFinal methods, which keep what they parsed.
            result = null;
        }
        return result;
    }

}
