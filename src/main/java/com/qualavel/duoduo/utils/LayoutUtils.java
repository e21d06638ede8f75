/*
 * Hit-tests a touch point against a view's bounds in its window.
 */
package com.qualavel.duoduo.utils;

import android.view.MotionEvent;
import android.view.View;

public class LayoutUtils {

    private static boolean isPointInView(View view, MotionEvent event) {
        if (view != null) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1];
            int bottom = top + view.getHeight(), right = left + view.getWidth();
            // Edges are excluded: a view at left 10 with width 50 matches only x strictly between
            // 10 and 60.
            return event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
        }
        return false;
    }
}
