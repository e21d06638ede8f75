package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.widget.Toast;

/**
 * 激励任务的提示
 */
public class ToastUtils {
    /**
     * styleId 为提示的样式，未下发样式时用系统提示
     */
    public static void showShortHorizontal(Context context, CharSequence text, String styleId) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
