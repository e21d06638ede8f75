/*
 * Implements LogTool with every method body left empty, so any message routed through this
 * implementation is discarded at all six levels.
 */
package com.sylelix.innocommon.logger;

public class AndroidLogTool implements LogTool {

    @Override
    public void v(String tag, String formatMsg) {
    }

    @Override
    public void d(String tag, String formatMsg) {
    }

    @Override
    public void i(String tag, String formatMsg) {
    }

    @Override
    public void w(String tag, String formatMsg) {
    }

    @Override
    public void e(String tag, String formatMsg) {
    }

    @Override
    public void wtf(String tag, String formatMsg) {
    }
}
