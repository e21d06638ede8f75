package com.android.innoshortvideo.core.InnoAVUtils;

import com.android.innoshortvideo.core.InnoMediaTypeDef;

/**
 * SDK 日志设置：级别、是否写 logcat、是否写文件及文件路径
 */
public class InnoLog {

    static InnoMediaTypeDef.InnoLogLevel level = InnoMediaTypeDef.InnoLogLevel.INFO;
    static boolean toLogcat = true;
    static boolean toFile;
    static String filePath;

    public static void setLogLevel(InnoMediaTypeDef.InnoLogLevel logLevel) {
        level = logLevel;
    }

    public static void setLogFilePath(String path) {
        filePath = path;
    }

    /** 日志文件：缓存目录下以 customPath 为名 */
    public static void setLogFilePath(String cachePath, String customPath) {
        filePath = new java.io.File(cachePath, customPath).getPath();
    }

    public static void setLog2logcat(boolean on) {
        toLogcat = on;
    }

    public static void setLog2File(boolean on) {
        toFile = on;
    }
}
