package common.support.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UniCodeUtils {

    // Replaces escape sequences of the form \\uXXXX (1 to 5 hex digits) with the characters they encode
    public static String unicodeToString(String str) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{1,5}))");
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
