/*
 * Opens InputMethodGuideActivity in a new, cleared task, either once per armed flag or, from the
 * background, at most twice per process through a PendingIntent.
 */
package com.qualavel.client.ui.guid;

import android.app.PendingIntent;
import android.content.Intent;

import com.qualavel.client.pinyin.InputMethodGuideActivity;

import common.support.base.BaseApp;

public class InputGuideJumper {
    /**
     * Armed by setNeedHandleInputMethodEnabled(true) and reset after one jump, so repeated calls
     * from the polling service open the screen only once.
     */
    private static boolean needHandleInputMethodEnabled;

    //从后台跳转到输入法授权引导页次数
    private static int jumpFromBackground;

    public static  synchronized void setNeedHandleInputMethodEnabled(boolean enable) {
        needHandleInputMethodEnabled = enable;
    }

    /**
     * Synchronized with the setter, since the polling service calls it from its own thread.
     */
    public static synchronized void jumpToInputMethodGuideActivity(){
        if (needHandleInputMethodEnabled) {
            Intent intent = new Intent();
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.addFlags(flag);
            intent.setClass(BaseApp.getContext(), InputMethodGuideActivity.class);
            BaseApp.getContext().startActivity(intent);
            needHandleInputMethodEnabled = false;
        }
    }

    //从后台跳转输入法授权引导页，最多跳转2次
    public static void jumpToInputMethodGuideActivityFromBackground() {
        if (jumpFromBackground >= 2) return;
        jumpFromBackground++;

        Intent intent = new Intent();
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.addFlags(flag);
        intent.setClass(BaseApp.getContext(), InputMethodGuideActivity.class);
        // The PendingIntent is sent at once; a canceled one is only logged, and the count has
        // already gone up.
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApp.getContext(),0,intent,0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
