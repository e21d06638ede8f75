package com.qualavel.jm.ad.util;

import android.content.res.Resources;

/**
 * 尺寸换算工具
 */
public final class DimenUtil {

    private DimenUtil() {
    }

    /**
     * dp 转 px，四舍五入，例如密度 2.0 时 640dp 为 1280px
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
