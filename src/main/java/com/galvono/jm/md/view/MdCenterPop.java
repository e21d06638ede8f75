/*
 * Popup that shows the pop_md_center layout; MdCenterView creates it once and places it above its
 * container.
 */
package com.galvono.jm.md.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.galvono.jm.md.R;

import common.support.base.BasePopupWindow;

public class MdCenterPop extends BasePopupWindow {

    private static final String KEY_MD_CENTER = "KEY_MD_CENTER_GUIDE";

    public MdCenterPop(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {

        // A background, even an empty ColorDrawable, is what lets setOutsideTouchable dismiss the
        // popup on a touch outside it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.pop_md_center, null);
        setContentView(view);
    }
}
