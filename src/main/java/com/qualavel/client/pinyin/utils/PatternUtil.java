/*
 * Returns capture group 1 of regex matches, either every match or only the first.
 */
package com.qualavel.client.pinyin.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {
    /**提取需要的值**/
    public static List<String> getSubUtil(String soap,String rgex){
        // The pattern must define at least one capturing group, or `Matcher.group(1)` throws
        // `IndexOutOfBoundsException`. A group that did not take part in a match adds null to the
        // list.
        List<String> list = new ArrayList<>();
        Pattern pattern = Pattern.compile(rgex);// 匹配的模式
        Matcher m = pattern.matcher(soap);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    /**
     * Returns group 1 of the first match only, or "" when nothing matches. The pattern is compiled
     * anew on every call.
     */
    public static String getSubUtilSimple(String soap,String rgex){
        Pattern pattern = Pattern.compile(rgex);// 匹配的模式
        Matcher m = pattern.matcher(soap);
        while (m.find()) {
            return m.group(1);
        }
        return "";
    }
}
