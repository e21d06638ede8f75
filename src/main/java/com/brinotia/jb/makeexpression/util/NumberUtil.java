/*
 * Formats counts into short display strings, either as a decimal in units of ten thousand or as a
 * capped label.
 */
package com.brinotia.jb.makeexpression.util;

import java.text.DecimalFormat;
import java.text.MessageFormat;

public final class NumberUtil {

    /**
     * 当数字大于4位时用万表示
     *
     * @param count 数字
     */
    public static String getCount(int count) {
        String result;
        if (count <= 9999) {
            result = String.valueOf(count);
        } else {
            // Example: 12345 becomes 1.2345, formatted with one decimal as "1.2w". An input of
            // 10000 gives "1.0w".
            result = new DecimalFormat("#.0").format(count / 10000.0) + "w";
        }
        return result;
    }

    public static String parseLargeNum(int num) {
        if (num > 9999) {
            // Anything above 9999 is shown as a fixed cap label, and negatives are clamped to "0".
            // MessageFormat applies locale number grouping, so 1234 may appear as "1,234".
            return "10W+";
        } else if (num < 0) {
            return "0";
        } else {
            return MessageFormat.format("{0}", num);
        }
    }

}
