/*
 * Callback reporting whether settingKeyboard applied a skin or failed.
 */
package com.qualavel.client.pinyin.lovers.util;

public interface SettingKeyboardCallback {
    void settingSuccess();
    void settingFail();
}
