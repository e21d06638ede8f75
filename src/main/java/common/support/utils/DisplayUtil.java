package common.support.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸与 dp/sp/px 换算。
 * screenWidthPx / screenhightPx are filled by initDisplay (App.onCreate); the conversions use the
 * density of the current display metrics.
 */
public class DisplayUtil {

    public static int screenWidthPx;
    public static int screenhightPx;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidthPx = dm.widthPixels;
        screenhightPx = dm.heightPixels;
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Reads the window size of the given context: width and height follow the current orientation.
     */
    public static void initDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidthPx = dm.widthPixels;
        screenhightPx = dm.heightPixels;
    }

    /** dp 转 px，四舍五入 */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dip2px(dpValue);
    }

    /** dp 转 px，直接截断小数 */
    public static int dip2pxRough(float dpValue) {
        return (int) (dpValue * metrics().density);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * metrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** xxhdpi（480dpi）及以上的屏幕 */
    public static boolean isHighXXhdpi() {
        return metrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
    }

    /** 整个屏幕的实际尺寸（含状态栏、导航栏） */
    public static Point getDisplaySize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
