/*
 * Logging back end contract with one method per level, each taking a tag and an already formatted
 * message.
 */
package com.sylelix.innocommon.logger;

public interface LogTool {
    void v(String tag, String formatMsg);

    void d(String tag, String formatMsg);

    void i(String tag, String formatMsg);

    void w(String tag, String formatMsg);

    void e(String tag, String formatMsg);

    void wtf(String tag, String formatMsg);
}
