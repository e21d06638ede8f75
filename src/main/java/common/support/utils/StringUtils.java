/*
 * Static helpers for string checks, number parsing and formatting, channel lookup and manifest
 * meta-data reads, all stateless except for one cached channel value. getChannel fills the shared
 * sChannel field on its first successful lookup. Every later call, including isPolicyAheadChannel,
 * isLOLChannel and isPostPermissionChannel, reuses that value for the life of the process. The
 * parse helpers return 0 instead of throwing. isEmpty treats the literal text "null" as empty, and
 * the number parsers inherit that rule. convertUrl relies on TaobaoUtils.isTaobao11Url to leave
 * those links untouched, and it reads the phone number from UserUtils.
 */
package common.support.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.blankj.utilcode.util.RomUtils;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static final Pattern APP_VERSION_PATTERN = Pattern.compile("^(\\d{1,3}(\\.\\d{1,3}){0,2}).*$");
    /**
     * Binary size steps used by bytesToHuman, each 1024 times the previous one.
     */
    private static final long K = 1024;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;
    /**
     * Weight between adjacent version sections, so each section must stay below 1000 to avoid
     * overlapping the next one.
     */
    private static final int VERSION_POWER_BASE = 1000;
    // 匹配任何不属于字母、数字和常用英文符号的字符
    private static final Pattern PATTERN_INVALID_CHAR = Pattern.compile
            ("["
                 + "^a-z0-9A-Z`~!@#\\$%\\^&\\*\\(\\)\\-_=\\+\\[\\]\\{\\}\\\\\\|;:'\",<\\.>\\/\\?"
                 + "]");

    /**
     * Pool of characters that getRandomString draws from.
     */
    private static String randomStr = "~!`";

    /**
     * A non-empty string equal to "null" counts as empty; otherwise this defers to
     * TextUtils.isEmpty, so null and "" are empty.
     */
    public static boolean isEmpty(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.equals("null")) {
                return true;
            }
        }
        return TextUtils.isEmpty(str);
    }

    /**
     * Maps null and the literal "null" to "", so the result is never null.
     */
    public static String noNull(String str) {
        if (str != null && !str.equals("null")) {
            return str;
        }
        return "";
    }

    /**
     * Same rule as noNull(String), but the fallback is the caller's def, which may itself be null.
     */
    public static String noNull(String str, String def) {
        if (str != null && !str.equals("null")) {
            return str;
        }
        return def;
    }

    /**
     * 判断发来的地址是否存在
     */
    public static boolean isUrlValid(String url) {
        // Sends a blocking HEAD request, so it must not run on the Android main thread. Only a
        // response message of exactly "Not Found" gives false. Any exception, including a
        // malformed URL or a non-HTTP scheme, also gives false.
        try {
            URL u = new URL(url);
            HttpURLConnection huc = (HttpURLConnection) u.openConnection();
            huc.setRequestMethod("HEAD");
            if (huc.getResponseMessage().compareTo("Not Found") == 0) {
                return false;
            }
            huc.disconnect(); //调用完后要断开连接
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    private static int getRandom(int num) {
        // Math.round over [0, num] makes the two end values half as likely as the inner ones: with
        // num = 2, 0 and 2 each have about a 25% chance and 1 has about 50%.
        return (int) Math.round(Math.random() * num);
    }

    public static String getRandomString(int bit) {
        StringBuffer sb = new StringBuffer();
        int length = randomStr.length();
        for (int i = 0; i < bit; i++) {
            // length - 1 keeps the rounded index inside the pool. A bit of 0 or less returns "".
            sb.append(randomStr.charAt(getRandom(length - 1)));
        }
        return sb.toString();
    }

    //复制
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // trim() runs inside the try, so a null content is swallowed along with any clipboard
            // failure.
            cmb.setText(content.trim());
        } catch (Exception e) {
        }
    }

    /**
     * 判断密码是否规范
     */
    public static boolean isRegulaPwd(String password) {
        // The pattern matches any character outside ASCII letters, digits and the listed symbols,
        // so a space or a non-ASCII character makes this false. An empty password has nothing to
        // find and passes.
        Matcher m = PATTERN_INVALID_CHAR.matcher(password);
        return !m.find();
    }

    //判断收货人中是否存在非法字符。这里用到了java正则表达式
    public static boolean isRegulaECN(String name) {
        // The class lists ASCII and full-width punctuation; a name passes only when it contains
        // none of them.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Matcher m = Pattern.compile(regEx).matcher(name);
        return !m.find();
    }

    public static boolean isSpecialChar(String str) {
        // Adds space, underscore, newline, carriage return and tab to the set, and returns true
        // when any one of them is present.
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Matcher m = Pattern.compile(regEx).matcher(str);
        return m.find();
    }



    /**
     * 红点数字，10及以上显示3点
     */
    public static String getRedCircleNum(int num) {
        // Negative numbers are also returned as plain digits; only 10 and above collapse to the
        // dots.
        if (num < 10) {
            return String.valueOf(num);
        }
        return "···";
    }

    public static InputFilter getFilter(final int maxLen) {
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                int destCount = 0;

                //获取字符串的字符，判定汉子个数
                int i;
                // Counts dest from the start: characters below 0x80 weigh 1 and all others weigh
                // 2. The loop stops once the count passes maxLen, so i ends one past the character
                // that overflowed.
                for (i = 0; maxLen >= destCount && i < dest.length(); i++) {
                    char temp = dest.charAt(i);

                    //如果是汉字，字符串真实长度+2，否则+1
                    if (temp < 0x80) {
                        destCount += 1;
                    } else {
                        destCount += 2;
                    }
                }
                if (destCount > maxLen) {
                    // dest is already over the limit, so the whole edit is replaced by the first i
                    // - 1 characters of dest.
                    return dest.subSequence(0, i - 1);
                }

                // 获取字符个数(一个中文算2个字符)，接着原字符串的长度累加
                int sourceCount = destCount;
                int j;
                // Continues the weighted count over source. Example with maxLen = 4, dest "ab" and
                // source "中c": the count reaches 4 after "中", then 5 after "c" with j = 2, so
                // source is cut to "中".
                for (j = 0; maxLen >= sourceCount && j < source.length(); j++) {
                    char temp = source.charAt(j);
                    if (temp < 0x80) {
                        sourceCount += 1;
                    } else {
                        sourceCount += 2;
                    }
                }
                if (sourceCount > maxLen) {
                    source = source.subSequence(0, j - 1);
                }
                return source;
            }
        };
    }

    /**
     * 根据编码获取字符串字符长度
     */
    public static int getCharLength(String source) {
        // Uses the same weighting as getFilter: 1 for characters below 0x80 and 2 otherwise. "a中"
        // gives 3.
        int destCount = 0;
        for (int i = 0; i < source.length(); i++) {
            char temp = source.charAt(i);
            //如果是汉字，字符串真实长度+2，否则+1
            if (temp < 0x80) {
                destCount += 1;
            } else {
                destCount += 2;
            }
        }
        return destCount;
    }

    public static boolean isMobile(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // Exactly 11 digits with a leading 1; matches() requires the whole string to fit.
        p = Pattern.compile("^(1)\\d{10}$");
        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    public static String dealShowPhone(String mobile) {
        if (StringUtils.isEmpty(mobile)) {
            return "";
        }
        // Only 11-character values are masked: "13812345678" becomes "138****5678". Other lengths
        // come back unchanged.
        if (mobile.length() == 11) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
        return mobile;
    }

    public static long convertVersionStringToLong(String versionString) {
        if (isEmpty(versionString)) {
            return 0;
        }
        // Only a lowercase leading "v" is dropped; "V1.2" finds no digits at the start and yields
        // 0.
        if (versionString.startsWith("v")) {
            versionString = versionString.substring(1, versionString.length());
        }
        Matcher matcher = APP_VERSION_PATTERN.matcher(versionString);
        if (!matcher.find()) {
            return 0;
        }
        // split cannot return an empty array here, because the regex guarantees at least one digit
        // group.
        String[] sections = matcher.group(1).split("\\.");
        long result = 0;
        if (sections != null && sections.length != 0) {
            for (int i = sections.length - 1; i >= 0; i--) {
                // Each section is weighted by 1000 raised to its distance from the right: "1.2.3"
                // gives 1*1000000 + 2*1000 + 3 = 1002003. "1.2" gives 1002, so results only line
                // up when both strings have the same number of sections.
                result += Long.parseLong(sections[i]) * Math.pow(VERSION_POWER_BASE, (sections.length) - i - 1);
            }
        }
        return result;
    }

    public static boolean isPolicyAheadChannel(Context context) {
        // True only when the cached channel string equals this exact value.
        return "vivojdd".equals(StringUtils.getChannel(context));
    }

    public static boolean withoutCsjChannel() {
        // Looks only at the device ROM checks from OSUtils and RomUtils, not at the channel.
        return OSUtils.isVivoDevice() || RomUtils.isVivo();

    }


    public static boolean isLOLChannel(Context context) {
        // A missing or non-numeric channel parses to 0 and falls outside the inclusive range
        // 11231–11240.
        int channel = StringUtils.parseInt(StringUtils.getChannel(context));
        return channel >= 11231 && channel <= 11240;
    }

    public static String MD5(String sign) {
        String value = null;
        try {
            // null and "" return "" before hashing; a digest failure leaves value null, which is
            // then returned.
            if (TextUtils.isEmpty(sign)) {
                return "";
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the same text could hash
            // differently under another default.
            md5.update(sign.getBytes());
            byte[] md5Byte = md5.digest();
            StringBuffer hexValue = new StringBuffer("");
            for (int i = 0; i < md5Byte.length; i++) {
                // Masking with 0xff turns the signed byte into 0–255, and values below 16 get a
                // leading "0". The result is always 32 lowercase hex digits.
                int val = ((int) md5Byte[i]) & 0xff;
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
            }
            value = hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isPostPermissionChannel(Context context) {
        int channel = StringUtils.parseInt(StringUtils.getChannel(context));
        // A channel of 0 also covers missing and non-numeric channels, since parseInt maps those
        // to 0.
        if (channel == 0) {
            return false;
        }
        if (channel >= 55550001 && channel <= 55550002) {
            return true;
        } else if (channel >= 55550004 && channel <= 55550015) {
            return true;
        } else if (channel == 55551545) {
            return true;
        } else if (channel >= 55551732 && channel <= 55551733) {
            return true;
        } else {
            return channel >= 55551784 && channel <= 55551796;
        }
    }

    /**
     * Process-wide cache filled by getChannel. Guarded by the method's class-level lock, and never
     * cleared once it holds a non-empty value.
     */
    private static String sChannel;

    public static synchronized String getChannel(Context context) {
        if (!TextUtils.isEmpty(sChannel)) {
            return sChannel;
        }
        if (context == null) {
            return "";
        }
        try {
            // First source is the channel that the Walle library reads from the installed APK.
            // Meta-data is consulted only when that is empty.
            sChannel = WalleChannelReader.getChannel(context.getApplicationContext());
            if (!TextUtils.isEmpty(sChannel)) {
                return sChannel;
            }
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A null metaData throws here; the exception is swallowed and "" is returned.
            sChannel = appInfo.metaData.getString("UMENG_CHANNEL", "");
            if (TextUtils.isEmpty(sChannel)) {
                // An integer meta-data value is the fallback. getInt returns 0 when the key is
                // absent, so "0" can end up cached as the channel.
                sChannel = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
            }
            return sChannel;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取jpush的appkey，不存在或长度不为24时返回空串
     */
    public static String getJPushAppKey(Context context) {
        String apiKey = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo != null ? appInfo.metaData : null;
            if (metaData == null)
                return apiKey;
            apiKey = metaData.getString("JPUSH_APPKEY");
            // Any value that is not exactly 24 characters long is discarded as "".
            if (apiKey == null || apiKey.length() != 24) {
                apiKey = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return apiKey;
    }

    /**
     * OppoSecretKey
     */
    public static String getOppoSecretKey(Context context) {
        String key = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo != null ? appInfo.metaData : null;
            if (metaData != null) {
                // A missing key leaves the default "", so the result is never null unless context
                // is.
                String skey = metaData.getString("OPPO_APPSECRETKEY");
                if (skey != null) {
                    key = skey;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return key;
    }

    /**
     * OppoAppKey
     */
    public static String getOppoAppKey(Context context) {
        String key = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo != null ? appInfo.metaData : null;
            if (metaData != null) {
                String apiKey = metaData.getString("OPPO_APPKEY");
                if (apiKey != null) {
                    key = apiKey;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return key;
    }


    public static String bytesToHuman(long bytes) {
        String humanSize = null;
        // Dividers are checked from largest to smallest, and the first one not above the byte
        // count picks the unit: 1536 → 1.5 KB.
        long[] dividers = new long[]{T, G, M, K, 1};
        String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        // Zero and negative inputs both print "0 B".
        if (bytes < 1) {
            humanSize = "0 " + units[units.length - 1];
        } else {
            for (int i = 0; i < dividers.length; i++) {
                long divider = dividers[i];
                if (bytes >= divider) {
                    humanSize = format(bytes, divider, units[i]);
                    break;
                }
            }
        }
        return humanSize;
    }

    private static String format(long value, long divider, String unit) {
        double result = divider > 1 ? (double) value / (double) divider : (double) value;
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1024 → "1 KB" and 1126 →
        // "1.1 KB". DecimalFormat follows the default locale, so the separator may be a comma.
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }

    public static boolean isEnglish(String charaString) {
        // Requires at least one character; ASCII letters and digits only.
        return charaString.matches("^[0-9a-zA-Z]+$");
    }

    public static boolean isEnglishWord(String charaString) {
        return charaString.matches("^[a-zA-Z]+$");
    }

    public static String convertString(String oriStr, Boolean flag) {
        // Only ASCII letters change case. A null flag throws on unboxing.
        char[] tempArr = oriStr.toCharArray();
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < tempArr.length; i++) {
            if (flag) {
                buff.append(charToUpperCase(tempArr[i]));
            } else {
                buff.append(charToLowerCase(tempArr[i]));
            }
        }
        return buff.toString();
    }

    public static boolean isNumeric(String str) {
        // "*" also matches the empty string, so "" is numeric here; signs and decimal points are
        // not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static boolean isInteger(String str) {
        // Sign and digits are both optional, so "", "+" and "-" all match. "+12" also matches.
        Pattern p = Pattern.compile("^[-\\+]?[\\d]*$");
        return p.matcher(str).matches();
    }

    public static int parseInt(String s) {
        // "null", "" and unparseable text all give 0, so a result of 0 cannot tell a real zero
        // from a failure.
        if (StringUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        return 0;
    }

    public static float parseFloat(String s) {
        if (StringUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
        }
        return 0;
    }

    public static long parseLong(String s) {
        if (StringUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (Exception e) {

        }
        return 0;
    }

    public static double parseDouble(String s) {
        if (StringUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {

        }
        return 0;
    }

    // A 65 Z 90
    private static char charToLowerCase(char c) {
        if (c <= 'Z' && c >= 'A') {
            // 32 is the ASCII gap between the upper and lower case ranges: 'A' (65) becomes 'a'
            // (97).
            c += 32;
        }
        return c;
    }

    // a 97 z 122
    private static char charToUpperCase(char c) {
        if (c <= 'z' && c >= 'a') {
            c -= 32;
        }
        return c;
    }

    public static boolean isAlphabet(char c) {
        return ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
    }

    public static boolean isNumber(char c) {
        return c >= '0' && c <= '9';
    }

    public static int getRangeRandom(int base, int top) {
        // Both bounds are inclusive: base 1 and top 6 give nextInt(6) + 1, which is 1–6. When top
        // < base the bound is 0 or negative and nextInt throws.
        return new Random().nextInt(top - base + 1) + base;
    }

    public static String loadRaw(InputStream inputStream) {
        return loadRaw(inputStream, "utf-8");
    }

    public static String loadRaw(InputStream inputStream, String encoding) {
        StringBuilder str = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets "\n", so CRLF input comes out as LF with a
                // trailing newline. An IOException returns whatever was read so far.
                str.append(line).append("\n");
            }
            reader.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return str.toString();
    }



    public static String convertUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Links accepted by isTaobao11Url go out unchanged and never receive the phone parameter.
        if (TaobaoUtils.isTaobao11Url(url)){
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            // appendQueryParameter encodes the value and adds it even when the URL already has a
            // phoneNum parameter.
            builder.appendQueryParameter("phoneNum", UserUtils.getMobile());
            url = builder.toString();
        } catch (Throwable e) {
        }
        return url;
    }

    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The check is case-sensitive for the two spellings only: "a.Gif" gives false.
        if (url.length() < 3) {
            return false;
        }
        return url.endsWith(".GIF") || url.endsWith(".gif");
    }

    public static String getNumberFormat(long num) {
        // Negative numbers also fall under this branch and print as plain digits.
        if (num < 1000) {
            return String.valueOf(num);
        }
        try {
            StringBuilder sb = new StringBuilder();
            BigDecimal SCALE_1K = new BigDecimal("1000");
            BigDecimal SCALE_10K = new BigDecimal("10000");
            BigDecimal cur = new BigDecimal(num);
            String data = "";
            String unit = "";
            if (num <= 9999) {
                // 1000–9999 is divided by 1000 and shown in K. Larger values are divided by 10000
                // and shown in W. Both divisors give exact decimals, so divide() does not throw
                // here.
                data = cur.divide(SCALE_1K).toString();
                unit = "K";
            } else {
                data = cur.divide(SCALE_10K).toString();
                unit = "W";
            }
            if (!TextUtils.isEmpty(data)) {
                int dot = data.indexOf(".");
                if (dot == -1) {
                    sb.append(data).append(unit);
                } else {
                    // Keeps one decimal digit by truncating, and drops it when it is 0: 1234 →
                    // "1.2K", 1050 → "1K", 123456 → "12.3W".
                    if (!TextUtils.equals("0", data.substring(dot + 1, dot + 2))) {
                        sb.append(data.substring(0, dot + 2)).append(unit);
                    } else {
                        sb.append(data.substring(0, dot)).append(unit);
                    }
                }
            }
            if (sb.length() == 0) return "0";
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(num);
        }
    }

}
