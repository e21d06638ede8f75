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

    public static void showLong(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /** text 后接金币数，如 "感谢您的下载，送您20金币" */
    public static void showInciteToast(Context context, String text, int coin) {
        if (context != null) {
            Toast.makeText(context, text + coin + "金币", Toast.LENGTH_SHORT).show();
        }
    }

    public static void showBottomLong(Context context, String text) {
        if (context != null) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }
}
