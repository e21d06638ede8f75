/*
 * Callbacks that a recognition engine reports through: ready to speak, errors with a code and
 * finish flag, partial and final text, and volume.
 */
package com.lansalix.helper;

public interface SpeechListener {
    /**
     * 可以开始语音输入
     */
    void canSpeech();


    /**
     * 识别出错
     */
    void onError(String errorMessage, int errorCode, boolean isFinish);

    /**
     * 识别到的全文
     *
     * @param voiceText
     */
    void onSpeeching(String voiceText);

    void onSpeechFinish(String voiceText);

    /**
     * 音量改变
     */
    void onVolumeChanged(int volumeLevel);


}
