/*
 * Logging front end contract: init and getSettings expose Settings, t yields a Printer for a tag
 * and method count, and the level methods take a tag plus arguments.
 */
package com.sylelix.innocommon.logger;

public interface Printer {

    Settings init(String tag);

    Settings getSettings();

    Printer t(String tag, int methodCount);

    void d(String tag, Object... args);

    void e(String tag, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String tag, Object... args);

    void i(String tag, Object... args);

    void v(String tag, Object... args);

    void wtf(String tag, Object... args);

    void json(String json);

    void xml(String xml);

    void clear();

}
