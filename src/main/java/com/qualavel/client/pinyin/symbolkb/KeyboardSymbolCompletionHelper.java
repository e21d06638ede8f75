/*
 * Maps an opening parenthesis, half or full width, to its matching pair; hasCompletion guards
 * getCompletion, which returns null for other keys.
 */
package com.qualavel.client.pinyin.symbolkb;

import java.util.HashMap;
import java.util.Map;

public class KeyboardSymbolCompletionHelper {

    private static Map<String, String> completionMap = new HashMap<>();
    static {
        completionMap.put("(", "()");
        completionMap.put("（", "（）");
    }

    public static boolean hasCompletion(String key) {
        return completionMap.containsKey(key);
    }

    public static String getCompletion(String key) {
        return completionMap.get(key);
    }
}
