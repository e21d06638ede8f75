/*
 * Draws a row of dot views for a pager, one per page. The selected page's dot is twice as wide as
 * the others and uses the focus drawable. initIndicator must run first to build the dots.
 * setSelectedPage then restyles them, and it reports through CountUtil whenever the page index
 * changes.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.lib.utils.DensityUtil;

import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {
    private Context mContext = null;
    /**
     * 焦点大小
     */
    private int dotSize = 7;

    /**
     * 间距
     */
    private int margins = 10;

    private List<View> indicatorViews = null;

    private int curSelectedIndex = 0;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * dotSize and margins are converted from dp to px in place, so they hold pixels afterwards. A
     * second run would convert values that are already in pixels.
     */
    private void init(Context context) {
        mContext = context;
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        dotSize = DensityUtil.dip2px(context, dotSize);
        margins = DensityUtil.dip2px(context, margins);
    }

    /**
     * A repeat call clears the list and removes every child view before rebuilding, so old dots
     * never remain. A count of 0 leaves the row empty. Dot 0 is built already selected, at width
     * dotSize * 2 with the focus drawable, which matches the initial curSelectedIndex of 0.
     */
    public void initIndicator(int count) {
        if (indicatorViews == null) {
            indicatorViews = new ArrayList<>();
        } else {
            indicatorViews.clear();
            removeAllViews();
        }

        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(margins, margins, margins, margins);
            View dotView = new View(mContext);
            dotView.setBackgroundResource(R.drawable.guide_banner_indicator_normal);
            if (i == 0) {
                params.width = dotSize * 2;
            }
            addView(dotView, params);
            indicatorViews.add(dotView);
        }

        if (indicatorViews.size() > 0) {
            indicatorViews.get(0).setBackgroundResource(R.drawable.guide_banner_indicator_focus);
        }
    }

    /**
     * Example: with 3 dots and position 2, dot 2 becomes dotSize * 2 wide with the focus drawable,
     * and dots 0 and 1 go back to dotSize with the normal drawable. A position outside 0 to size -
     * 1 leaves every dot normal. The CountUtil report fires only when position differs from the
     * last one passed in.
     */
    public void setSelectedPage(int position) {
        if (curSelectedIndex != position) {
            curSelectedIndex = position;
            CountUtil.doClick(2, 2223);
        }

        if (indicatorViews != null) {
            for (int i = 0; i < indicatorViews.size(); i++) {
                if (i == position) {
                    indicatorViews.get(i).getLayoutParams().width = dotSize * 2;
                    indicatorViews.get(i).setBackgroundResource(R.drawable.guide_banner_indicator_focus);
                } else {
                    indicatorViews.get(i).getLayoutParams().width = dotSize;
                    indicatorViews.get(i).setBackgroundResource(R.drawable.guide_banner_indicator_normal);
                }
            }
        }
    }
}
