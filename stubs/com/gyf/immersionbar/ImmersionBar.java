// Stand-in for ImmersionBar 3.x (com.gyf.immersionbar, served only for AndroidX): colours the
// status bar of an activity's window, with light or dark icons, and lays the content below it or
// behind it.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class ImmersionBar {

    private final Activity mActivity;
    private int mStatusBarColor = Color.TRANSPARENT;
    private boolean mDarkFont;
    private boolean mAutoDarkMode;
    private float mAutoDarkModeAlpha;
    private Boolean mFits;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColorRes);
        return this;
    }

    /** Dark icons on a light bar. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        return this;
    }

    /** Where dark icons are not supported, darkens the bar by alpha instead. */
    public ImmersionBar autoStatusBarDarkModeEnable(boolean isEnable, float alpha) {
        mAutoDarkMode = isEnable;
        mAutoDarkModeAlpha = alpha;
        return this;
    }

    /** true lays the content below the status bar, false behind it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFits = fits;
        return this;
    }

    public void init() {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = mStatusBarColor;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if (mDarkFont && mAutoDarkMode) {
            int black = (int) (mAutoDarkModeAlpha * 255);
            color = Color.argb(Math.max(Color.alpha(color), black),
                    (int) (Color.red(color) * (1 - mAutoDarkModeAlpha)),
                    (int) (Color.green(color) * (1 - mAutoDarkModeAlpha)),
                    (int) (Color.blue(color) * (1 - mAutoDarkModeAlpha)));
        }
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(flags);
        if (mFits != null) {
            ViewGroup content = window.findViewById(android.R.id.content);
            View root = content == null ? null : content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(mFits);
                root.requestApplyInsets();
            }
        }
    }
}
