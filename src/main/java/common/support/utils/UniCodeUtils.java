package common.support.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UniCodeUtils {

    // Replaces escape sequences of the form \\uXXXX (1 to 4 hex digits, or 5 for a plane-1 code
    // point such as an emoji, \\u1F600) with the characters they encode
    public static String unicodeToString(String str) {
        Pattern pattern = Pattern.compile("(\\\\u(1\\p{XDigit}{4}|\\p{XDigit}{1,4}))");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            str = str.replace(matcher.group(1), new String(Character.toChars(
                    Integer.parseInt(matcher.group(2), 16))));
        }
        return str;
    }

    public static String unicodeToStringIme(String str) {
        return new String(Character.toChars(Integer.parseInt(str, 16)));
    }
}
