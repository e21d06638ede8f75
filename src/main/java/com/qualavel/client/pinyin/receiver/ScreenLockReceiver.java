package com.qualavel.client.pinyin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;

/**
 * 锁屏时收起键盘。由输入法服务在 onCreate 中注册（只接收 ACTION_SCREEN_OFF），
 * 注册它的服务就是接收时的 context。
 */
public class ScreenLockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                && context instanceof InputMethodService) {
            ((InputMethodService) context).requestHideSelf(0);
        }
    }
}
