package com.elvenor.advlib.__remote__.core.proto.utils;

import com.elvenor.advlib.__remote__.framework.UniBundle;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具：相隔天数、是否新的一天、倒计时文字
 */
public class DateUtils {
    /**
     * 两个时间（毫秒）相隔的自然日数
     */
    public static int getGapDay(long time1, long time2) {
        return (int) Math.abs(Math.round((startOfDay(time2) - startOfDay(time1)) / 86400000.0));
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long dayNumber(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * key 上次记下的日期不是今天时返回 true，并记下今天
     */
    public static boolean isNewDay(String key) {
        int today = (int) dayNumber(System.currentTimeMillis());
        String dayKey = "new_day_" + key;
        if (UniBundle.getInt(dayKey) == today) {
            return false;
        }
        UniBundle.putInt(dayKey, today);
        return true;
    }

    /**
     * 秒数显示为 时:分:秒，如 3725 为 01:02:05
     */
    public static String getCountTimeBySecond(int second) {
        return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }
}
