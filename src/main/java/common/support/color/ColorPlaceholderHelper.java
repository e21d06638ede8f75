package common.support.color;

import android.graphics.drawable.ColorDrawable;

import common.support.R;

/**
 * 图片加载时的占位图：按列表位置轮流取几种浅色，相邻两项颜色不同。
 */
public class ColorPlaceholderHelper {

    private static final int[] COLORS = {0xFFF2EDE4, 0xFFE4EDF2, 0xFFEDE4F2, 0xFFE4F2E8};
    private static final int[] DRAWABLES = {R.drawable.common_placeholder_0, R.drawable.common_placeholder_1,
            R.drawable.common_placeholder_2, R.drawable.common_placeholder_3};
    private static final int[] CIRCLE_DRAWABLES = {R.drawable.common_placeholder_circle_0,
            R.drawable.common_placeholder_circle_1, R.drawable.common_placeholder_circle_2,
            R.drawable.common_placeholder_circle_3};

    private static int index(int position) {
        return Math.abs(position % COLORS.length);
    }

    /** 矩形占位图的资源 id */
    public static int getPlaceholderDrawable(int position) {
        return DRAWABLES[index(position)];
    }

    /** 圆形占位图的资源 id */
    public static int getPlaceholderCircleDrawable(int position) {
        return CIRCLE_DRAWABLES[index(position)];
    }

    public static ColorDrawable getPlaceholderColorDrawable(int position) {
        return new ColorDrawable(COLORS[index(position)]);
    }
}
