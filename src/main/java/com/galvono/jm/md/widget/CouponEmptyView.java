/*
 * Empty-state view for the coupon list, inflating layout_coupon_empty into itself and wiring its
 * button to open the md center.
 */
package com.galvono.jm.md.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvono.jm.md.R;

import common.support.utils.CountUtil;

public class CouponEmptyView extends LinearLayout {

    private LinearLayout mdCenterButton;

    public CouponEmptyView(Context context) {
        this(context, null);
    }

    public CouponEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_coupon_empty, this);

        mdCenterButton = findViewById(R.id.mdCenterBtn);
        // On click it calls CountUtil.doClick, routes to /md/center, then finishes the hosting
        // screen when the context is an Activity, so going back does not return to the empty
        // coupon list.
        mdCenterButton.setOnClickListener(v -> {
            CountUtil.doClick(4,3373);
            ARouter.getInstance().build("/md/center")
                    .navigation(getContext());

            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }
}
