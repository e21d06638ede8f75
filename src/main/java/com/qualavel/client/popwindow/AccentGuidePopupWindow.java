/*
 * Shows a small fixed-size guide bubble that closes on a tap on itself or outside it. A persisted
 * boolean records whether the guide was already shown. Only the two static methods read and write
 * that flag and the window never touches it, so callers must set it themselves.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.inputmethod.R;

import common.support.base.BasePopupWindow;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

public class AccentGuidePopupWindow extends BasePopupWindow {

    private static final String KEY_ACCENT_GUIDE_SHOWN = "key_accent_guide_shown";

    public AccentGuidePopupWindow(Context context) {
        super(context);
        init(context);
        setWidth(DisplayUtil.dp2px(167.67f));
        setHeight(DisplayUtil.dp2px(32.98f));
    }

    private void init(Context context) {
        // A non-null background is what lets outside touches dismiss the window.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_accent_guide, null);
        setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Defaults to false, so a fresh install reports the guide as not yet shown.
     */
    public static boolean isAccentGuideShown(Context context) {
        return SPUtils.getBoolean(context, KEY_ACCENT_GUIDE_SHOWN, false);
    }

    public static void setAccentGuideShown(Context context, boolean shown) {
        SPUtils.putBoolean(context, KEY_ACCENT_GUIDE_SHOWN, shown);
    }
}
