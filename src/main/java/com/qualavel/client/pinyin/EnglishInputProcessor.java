package com.qualavel.client.pinyin;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * 英文字母模式和英文符号键盘的按键处理：字母、数字和常用符号直接上屏，删除、回车、空格交给编辑框。
 * realAction 为 false 时只判断按键是否由这里处理。
 */
public class EnglishInputProcessor {

    public boolean processKey(InputConnection inputContext, KeyEvent event, boolean upperCase,
                              boolean realAction, PinyinIME ime) {
        if (null == inputContext || null == event) {
            return false;
        }
        int keyCode = event.getKeyCode();
        char keyChar = charOf(keyCode);
        if (keyChar == 0) {
            return processFunctionKey(keyCode, realAction, ime);
        }
        if (!realAction) {
            return true;
        }
        if (upperCase) {
            keyChar = Character.toUpperCase(keyChar);
        }
        ime.commitResultText(String.valueOf(keyChar));
        return true;
    }

    public boolean processSymbolKey(InputConnection inputContext, KeyEvent event, boolean realAction,
                                    PinyinIME ime) {
        return processKey(inputContext, event, false, realAction, ime);
    }

    private boolean processFunctionKey(int keyCode, boolean realAction, PinyinIME ime) {
        if (keyCode != KeyEvent.KEYCODE_DEL && keyCode != KeyEvent.KEYCODE_ENTER
                && keyCode != KeyEvent.KEYCODE_SPACE) {
            return false;
        }
        if (!realAction) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            ime.sendKeyChar('\n');
        } else {
            ime.commitResultText(" ");
        }
        return true;
    }

    private static char charOf(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            return (char) ('a' + keyCode - KeyEvent.KEYCODE_A);
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_COMMA:
                return ',';
            case KeyEvent.KEYCODE_PERIOD:
                return '.';
            case KeyEvent.KEYCODE_APOSTROPHE:
                return '\'';
            case KeyEvent.KEYCODE_AT:
                return '@';
            case KeyEvent.KEYCODE_SLASH:
                return '/';
            default:
                return 0;
        }
    }
}
