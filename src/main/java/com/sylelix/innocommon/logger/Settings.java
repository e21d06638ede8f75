package com.sylelix.innocommon.logger;

/**
 * Logger settings: the level (FULL prints, NONE drops) and the tool that prints.
 */
public final class Settings {
    private LogLevel logLevel = LogLevel.NONE;
    private LogTool logTool;

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogTool getLogTool() {
        if (logTool == null) {
            logTool = new AndroidLogTool();
        }
        return logTool;
    }

    public Settings logTool(LogTool logTool) {
        this.logTool = logTool;
        return this;
    }
}
