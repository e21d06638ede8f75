package com.qualavel.duoduo.square.utils;

import java.util.Calendar;
import java.util.Date;

public final class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * Whether both dates fall on the same calendar day in the device's time zone.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
