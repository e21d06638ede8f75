package com.elvenor.advlib.__remote__.ui.incite;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * json 工具
 */
public class JsonUtils {

    /** 取出数组中类型为 type 的元素，数组为空时返回空列表 */
    public static <T> List<T> jsonArrayToList(JSONArray array, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                if (type.isInstance(item)) {
                    list.add(type.cast(item));
                }
            }
        }
        return list;
    }
}
