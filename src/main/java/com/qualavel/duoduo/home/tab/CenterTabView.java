/*
 * A FrameLayout that inflates R.layout.view_center_tab into itself from each constructor. Only the
 * single-argument constructor is public, so it is created from code.
 */
package com.qualavel.duoduo.home.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.qualavel.duoduo.R;

public class CenterTabView extends FrameLayout {

    public CenterTabView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private CenterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private CenterTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // attachToRoot is true, so the inflated views become direct children of this view.
        LayoutInflater.from(context).inflate(R.layout.view_center_tab, this, true);
    }
}
