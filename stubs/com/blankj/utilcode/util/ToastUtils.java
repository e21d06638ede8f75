// Stand-in for AndroidUtilCode (com.blankj.utilcode; the served line needs AndroidX): a short
// toast, shown on the main thread from any thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }
}
