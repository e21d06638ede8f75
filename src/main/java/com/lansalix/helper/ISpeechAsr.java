/*
 * Defines what each speech recognition engine must do: start with a listener, stop capture,
 * cancel, release, and take an accent.
 */
package com.lansalix.helper;

import android.content.Context;

public interface ISpeechAsr {

    /**
     * 开始语音识别
     */
    void startSpeechRecognizer(Context context, SpeechListener speechListener);

    /**
     * 手动结束收音
     */
    void speechStop();

    /**
     * 手动结束识别
     */
    void speechCancel();

    /**
     * 释放语音识别引擎
     */
    void speechRelease();

    /**
     * 设置口音方言
     *
     * @param language language
     */
    void setSpeechAccent(String language);
}
