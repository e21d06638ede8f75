/*
 * Decides once per process whether the display is a tall full-screen one, with its long side at
 * least 1.97 times its short side, and caches the answer in static fields.
 */
package com.qualavel.client.pinyin.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class FullScreenUtils {
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;

    /**
     * 判断设备是否是全面屏
     */
    public static boolean isAllScreenDevice(Context context) {
        if(mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        // The checked flag is set before computing, so an early false for API below 21 or a
        // missing WindowManager is also cached for later calls.
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width;
            float height;
            // The shorter side is always used as width, so the result does not depend on
            // orientation: 1080x2340 gives about 2.17 and true, 1080x1920 gives about 1.78 and
            // false.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }
}
