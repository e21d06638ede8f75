package com.elvenor.advlib.__remote__.core.proto.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class PixelUtils {
    /**
     * dp 换算为像素，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
