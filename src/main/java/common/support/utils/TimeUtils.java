/*
 * Formats and parses dates with SimpleDateFormat in the default time zone, picks a greeting for
 * the current hour, turns durations into clock text, shifts dates with Calendar and throttles
 * repeated clicks. Every formatting method builds its own SimpleDateFormat per call, so no
 * formatter is shared between threads. The getCurrentHour, minute, year, month and day helpers
 * take seconds since the epoch, while formatDate, getCurrentTime, isToDay and getDay take
 * milliseconds. The two getUnixTimeStamp methods return seconds. The four isFastClick methods each
 * keep their own last-call timestamp in a static field and share the class lock.
 */
package common.support.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {

    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String YMDHM = "yyyy-MM-dd HH:mm";
    public static final String YMDHM_2 = "yyyy.MM.dd HH:mm";
    public static final String YMD = "yyyy-MM-dd";
    public static final String YM = "yyyy-MM";
    public static final String MD_CN = "MM月dd日";
    public static final String YMD_CN = "yyyy年MM月dd日";

    /**
     * Gives today's date as yyyy-MM-dd.
     */
    public static String formatCurrentDate() {
        Calendar cal = Calendar.getInstance();// 获取现在时间
        cal.setTime(new Date(System.currentTimeMillis()));
        SimpleDateFormat sdf = new SimpleDateFormat(YMD);
        return sdf.format(cal.getTime());
    }

    public static String formatDate(long time,String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(time);
    }

    public static String formatDate(Date time,String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(time);
    }

    /**
     * The string must hold epoch milliseconds in decimal; text that StringUtils.isEmpty accepts
     * returns "", and non-numeric text throws NumberFormatException from Long.parseLong.
     */
    public static String formatDate(String time,String dateFormat) {
        if(StringUtils.isEmpty(time)){
            return "";
        }
        long lTime=0;
        lTime=Long.parseLong(time);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(lTime);
    }

    /**
     * Converts the current time to seconds because getCurrentHour multiplies by 1000 again, then
     * maps the two-digit hour to a greeting.
     */
    public static String getWenhou(){
        long timeZone=System.currentTimeMillis()/1000;
        String hour=getCurrentHour(timeZone);
        int hourInt=Integer.parseInt(hour);
        String wenHou="";
        // The ranges overlap, so the first matching branch wins: hour 9 falls in the first range,
        // 12 in the second, 14 in the third, 18 in the fourth, and 5 and 19 reach the last branch,
        // which covers every remaining hour.
        if(hourInt>5&&hourInt<10){
            wenHou="早上";
        }else if(hourInt>8&&hourInt<13){
            wenHou="上午";
        }else if(hourInt>11&&hourInt<15){
            wenHou="中午";
        }else if(hourInt>13&&hourInt<19){
            wenHou="下午";
        }else if((hourInt>17&&hourInt<24)||(hourInt>=0&&hourInt<7)){
            wenHou="晚上";
        }
        return wenHou;
    }


    /**
     * dateStr must be a time in HH:mm:ss form; it is joined to today's date and the result is true
     * when the present moment is at or after that time today. Text that cannot be parsed returns
     * false.
     */
    public static boolean isDateAfter(String dateStr) {
        String todayStr = formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        String dateStrMin=todayStr+" "+dateStr;
        try {
            Date now = new Date();
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStrMin);
            long delta = now.getTime() - date.getTime();
            if (delta >= 0) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {

        }
        return false;
    }

    /**
     * t is seconds since the epoch; the result is the zero-padded hour in the default time zone.
     */
    public static String getCurrentHour(long t) {
        String result = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        result = sdf.format(cal.getTime());
        return result;
    }
    public static int getCurrentHourInt(long t) {
        String result = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        result = sdf.format(cal.getTime());
        return Integer.parseInt(result);
    }

    /**
     * Like getCurrentHourInt, t is in seconds and the two-digit minute is parsed, so "07" becomes
     * 7.
     */
    public static int getCurrentMinuteInt(long t) {
        String result = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("mm", Locale.getDefault());
        result = sdf.format(cal.getTime());
        return Integer.parseInt(result);
    }
    public static String getCurrentMinuteString(long t) {
        String result = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("mm", Locale.getDefault());
        result = sdf.format(cal.getTime());
        return result;
    }

    public static String getCurrentYear(long t) {
        String result = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        result = sdf.format(cal.getTime());
        return result;
    }

    public static String getCurrentMonth(long t) {
        String result = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.getDefault());
        result = sdf.format(cal.getTime());
        return result;
    }

    public static String getCurrentDay(long t) {
        String result = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        result = sdf.format(cal.getTime());
        return result;
    }

    /**
     * Unlike the other getCurrent helpers, t here is already in milliseconds and is not
     * multiplied.
     */
    public static String getCurrentTime(long t) {
        String result = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(t));
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.getDefault());
        result = sdf.format(cal.getTime());
        return result;
    }

    /**
     * Accepts a yyyy-MM-dd or yyyy/MM/dd date, appends midnight and returns epoch seconds for
     * local midnight of that day. Unparseable text prints the stack trace and returns 0; a null
     * date throws NullPointerException before the try can help.
     */
    public static long getUnixTimeStamp(String date) {
        try {
            date = date.replace("/", "-");
            date = date + " 00:00:00";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date tDate = sdf.parse(date);

            return tDate.getTime() / 1000;

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return 0;

    }
    /**
     * Expects a date with hour and minute, such as yyyy/MM/dd HH:mm; ":00" supplies the seconds
     * before parsing. Failure returns 0.
     */
    public static long getUnixTimeStampWhithHM(String date) {
        try {
            date = date.replace("/", "-");
            date = date + ":00";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date tDate = sdf.parse(date);

            return tDate.getTime() / 1000;

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return 0;

    }

    /**
     * Turns a millisecond duration into HH:mm:ss. For 3,725,000 ms: 3725 s gives hour 1 with 125 s
     * left, minute 2 with 5 s left, so the result is "01:02:05". Hours of 100 or more print with
     * all their digits.
     */
    public static String getCountTimeByLong(long finishTime) {
        int totalTime = (int) (finishTime / 1000); //秒
        int hour = 0, minute = 0, second = 0;

        if (3600 <= totalTime) {
            hour = totalTime / 3600;
            totalTime = totalTime - 3600 * hour;
        }
        if (60 <= totalTime) {
            minute = totalTime / 60;
            totalTime = totalTime - 60 * minute;
        }
        // A negative duration skips all three branches, so every field stays 0 and the result is
        // "00:00:00".
        if (0 <= totalTime) {
            second = totalTime;
        }
        StringBuilder sb = new StringBuilder();
        if(hour<10){
            sb.append("0").append(hour).append(":");
        }else{
            sb.append(hour).append(":");
        }
        if(minute<10){
            sb.append("0").append(minute).append(":");
        }else{
            sb.append(minute).append(":");
        }
        if(second<10){
            sb.append("0").append(second);
        }else{
            sb.append(second);
        }
        return sb.toString();
    }
    /**
     * Moves back n years; a negative n moves forward. Calendar clamps the day, so Feb 29 moved one
     * year lands on Feb 28.
     */
    public static Date previousYears(Date date, int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, -n);
        return calendar.getTime();

    }
    public static Date nextMonth(Date date, int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, n);
        return calendar.getTime();

    }
    public static Date nextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();

    }

    /**
     * Parses HH:mm:ss onto the epoch day in the default time zone, so the millisecond result
     * carries that zone's offset; parse failure returns 0.
     */
    public static long getTimeHourMinSecond(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        try {
            return sdf.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断日期是否是今天
     *
     * @param day
     * @return:是返回true，否则返回false
     */
    public static boolean isToDay(long day) {
        SimpleDateFormat format = null;
        // Year and month are compared as yyyy-MM text, then the day of month via getDay, so a
        // timestamp from the same day of another month fails the first test.
        long now = System.currentTimeMillis();
        format = new SimpleDateFormat("yyyy-MM");
        //先判断是否同年同月
        return format.format(new Date(day)).equals(
                format.format(new Date(now)))
                //再判断是否是同一天
                && (getDay(now) == getDay(day));
    }

    /**
     * 从毫秒数中获取天
     *
     * @param millis 毫秒数
     * @return
     */
    public static int getDay(long millis) {
        // %td renders the two-digit day of month, which Integer.parseInt turns into 1 to 31.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return Integer.parseInt(new Formatter(Locale.CHINA)
                .format("%1$td", cal).toString());
    }

    /**
     * Starts at 0, so the first call to isFastClick_1s returns false.
     */
    private static long lastClick1sTime;

    public static synchronized boolean isFastClick_1s() {
        long time = System.currentTimeMillis();
        // The timestamp is updated even when the call counts as fast, so calls arriving every half
        // second keep returning true indefinitely.
        boolean isClick = time - TimeUtils.lastClick1sTime < 1000;
        lastClick1sTime = time;
        return isClick;
    }
    private static long lastClick2sTime;

    public static synchronized boolean isFastClick_2s() {
        long time = System.currentTimeMillis();
        boolean isClick = time - TimeUtils.lastClick2sTime < 2000;
        lastClick2sTime = time;
        return isClick;
    }
    private static long lastClick300msTime;

    public static synchronized boolean isFastClick_300ms() {
        long time = System.currentTimeMillis();
        boolean isClick = time - TimeUtils.lastClick300msTime < 300;
        lastClick300msTime = time;
        return isClick;
    }
    private static long lastClick5sTime;

    public static synchronized boolean isFastClick_5s() {
        long time = System.currentTimeMillis();
        boolean isClick = time - TimeUtils.lastClick5sTime < 5000;
        lastClick5sTime = time;
        return isClick;
    }
}
