package com.elvenor.advlib.trdparty.feedback;

/**
 * 接收 SDK 反馈的日志信息
 */
public interface LogFeedbackListener {
    void onLogFeedback(String logMsg);
}
