/*
 * Stand-in for the performance-monitor log SDK (com.qtt.perfmonitor), which no registry serves.
 * The real SDK uploads numbered client logs to its own server; this stand-in keeps them in the
 * platform log only.
 */
package com.qtt.perfmonitor.qculog;

import android.util.Log;

public class Culog {
    public static final Culog ins = new Culog();

    public void w(int type, String log) {
        Log.w("Culog", type + " " + log);
    }
}
