package com.lib.ffmpeglib.callback;

import com.lib.ffmpeglib.entity.LogMessage;

/**
 * 一次转码的进度与结果，均在主线程回调
 */
public interface ExecuteCallback {

    void onStart(Long executionId);

    void onProgress(float progress);

    void onSuccess(long executionId);

    void onFailure(long executionId, String error_message);

    void onFFmpegExecutionMessage(LogMessage logMessage);

    void onCancel(long executionId);
}
