/*
 * Forwards SDK log messages to one static listener; messages sent with no listener set are
 * dropped.
 */
package com.elvenor.advlib.trdparty.feedback;

/**
 * 日志反馈
 */
public class LogFeedbackHelper {

    private static LogFeedbackListener logFeedbackListener;

    public static void setLogFeedbackListener(LogFeedbackListener logFeedbackListener) {
        LogFeedbackHelper.logFeedbackListener = logFeedbackListener;
    }

    /**
     * SDK向外反馈日志信息
     */
    public static void sendLogMsg(String logMsg) {
        // Read once into a local so a concurrent reset to null cannot slip between check and call.
        LogFeedbackListener listener = logFeedbackListener;
        if (listener != null) {
            listener.onLogFeedback(logMsg);
        }
    }
}
