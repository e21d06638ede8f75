package common.support.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 虚拟导航栏。
 */
public class VirturalKeybordUtil {

    /**
     * 导航栏当前占用的高度：屏幕实际高度与应用可用高度之差，没有导航栏时为 0
     */
    public static int getNavigationHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Point real = new Point();
        Point usable = new Point();
        wm.getDefaultDisplay().getRealSize(real);
        wm.getDefaultDisplay().getSize(usable);
        return Math.max(0, real.y - usable.y);
    }
}
