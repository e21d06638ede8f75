package common.support.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 以 initDisplayMetrics 记录的屏幕参数做 dp 换算。
 */
public class UIUtils {

    private static DisplayMetrics sDisplayMetrics;

    /**
     * 记录窗口的显示参数；realSize 为 true 时取整个屏幕（含系统栏）。
     */
    public static void initDisplayMetrics(Context context, WindowManager wm, boolean realSize) {
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            if (realSize) {
                wm.getDefaultDisplay().getRealMetrics(dm);
            } else {
                wm.getDefaultDisplay().getMetrics(dm);
            }
        } else {
            dm.setTo(context.getResources().getDisplayMetrics());
        }
        sDisplayMetrics = dm;
    }

    public static int dipToPx(int dip) {
        DisplayMetrics dm = sDisplayMetrics != null ? sDisplayMetrics : Resources.getSystem().getDisplayMetrics();
        return (int) (dip * dm.density + 0.5f);
    }
}
