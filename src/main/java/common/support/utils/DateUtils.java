package common.support.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import common.support.kv.KVStorage;

/**
 * 日期工具。日期串的格式为 yyyy-MM-dd（本地时区）。
 */
public class DateUtils {

    private static final String KEY_FIRST_DAY = "date_utils_first_day";
    private static final String KEY_LAST_DAY = "date_utils_last_day";

    /**
     * 今天的日期，如 2020-05-01
     */
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * date1 比 date2 晚的天数，可为负；格式不对时返回 0。
     */
    public static int getDays(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);
            return (int) Math.round((d1.getTime() - d2.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 今天是否仍是首次使用的那一天；首次调用时记下今天。
     */
    public static boolean isToday() {
        String today = getStringDateShort();
        String firstDay = KVStorage.getDefault().getString(KEY_FIRST_DAY, "");
        if (firstDay.isEmpty()) {
            KVStorage.getDefault().saveString(KEY_FIRST_DAY, today);
            return true;
        }
        return today.equals(firstDay);
    }

    /**
     * 是否进入了新的一天：与上次调用记下的日期不同即为 true，并记下今天。
     */
    public static boolean isTomorrow() {
        String today = getStringDateShort();
        String lastDay = KVStorage.getDefault().getString(KEY_LAST_DAY, "");
        if (today.equals(lastDay)) {
            return false;
        }
        KVStorage.getDefault().saveString(KEY_LAST_DAY, today);
        return true;
    }

    /**
     * 毫秒数转为 mm:ss
     */
    public static String formatTime(long millis) {
        return formatTime(millis, false);
    }

    /**
     * 毫秒数转为 mm:ss，showHour 为 true 时为 HH:mm:ss
     */
    public static String formatTime(long millis, boolean showHour) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long seconds = totalSeconds % 60;
        if (showHour) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    totalSeconds / 3600, (totalSeconds / 60) % 60, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, seconds);
    }

    /**
     * yyyy-MM-dd 转为 MM.dd
     */
    public static String parseDate(String date) throws ParseException {
        Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
        return new SimpleDateFormat("MM.dd", Locale.getDefault()).format(d);
    }
}
