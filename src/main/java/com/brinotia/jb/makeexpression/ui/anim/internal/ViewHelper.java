/*
 * Resets a view's alpha, scale, translation, rotation and pivot, plus its animator's interpolator
 * and start delay, back to their defaults.
 */
package com.brinotia.jb.makeexpression.ui.anim.internal;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewHelper {

    public static void clear(View v) {
        ViewCompat.setAlpha(v, 1);
        ViewCompat.setScaleY(v, 1);
        ViewCompat.setScaleX(v, 1);
        ViewCompat.setTranslationY(v, 0);
        ViewCompat.setTranslationX(v, 0);
        ViewCompat.setRotation(v, 0);
        ViewCompat.setRotationY(v, 0);
        ViewCompat.setRotationX(v, 0);
        // Pivot returns to the centre by integer division, so a measured height of 101 gives 50.
        ViewCompat.setPivotY(v, v.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
        ViewCompat.animate(v).setInterpolator(null).setStartDelay(0);
    }

}
