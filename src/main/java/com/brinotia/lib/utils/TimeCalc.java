/*
 * Measures elapsed time. start records System.nanoTime in a Session, and the Session's calc
 * methods return the time since then, truncated to whole milliseconds or seconds.
 */
package com.brinotia.lib.utils;

import java.util.concurrent.TimeUnit;

/**
 * 记录时长
 */
public class TimeCalc {

    public static Session start() {
        return new Session(System.nanoTime());
    }

    public static class Session {

        private long start;

        public Session(long nano) {
            start = nano;
        }

        public long calcMillis() {
            return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        }

        public long calcSeconds() {
            return TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - start);
        }
    }
}
