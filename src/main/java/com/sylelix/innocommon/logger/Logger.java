package com.sylelix.innocommon.logger;

/**
 * Static logging front end. Messages reach the settings' LogTool only at LogLevel.FULL.
 */
public final class Logger {
    private static final Settings settings = new Settings();

    private Logger() {
    }

    public static Settings getSettings() {
        return settings;
    }

    public static void d(String tag, String message) {
        if (settings.getLogLevel() == LogLevel.FULL) {
            settings.getLogTool().d(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (settings.getLogLevel() == LogLevel.FULL) {
            settings.getLogTool().v(tag, message);
        }
    }
}
