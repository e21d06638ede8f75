/*
 * A centred horizontal row of page dots. initIndicator builds one dot per page with the first one
 * selected. setSelectedPage widens and highlights the dot at a given index and resets the rest.
 */
package com.qualavel.duoduo.square.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotia.lib.utils.DensityUtil;
import com.qualavel.duoduo.square.R;

import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {

    private Context context = null;

    private int dotSize = 7;  // 小圆点宽、高
    private int dotSpacing = 10;  // 小圆点间距

    private List<View> dots = null;

    private PageIndicatorView(Context context) {
        this(context, (byte) 0);
    }

    private PageIndicatorView(Context context, byte placeholder) {
        this(context, (AttributeSet) null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    private int selectedPage = 0;

    private void initView(Context context) {
        this.context = context;

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        // The dp values are converted to px in place, so this must run once only. At 3 px per dp
        // the dot becomes 21 px and the spacing 30 px.
        dotSize = DensityUtil.dip2px(context, dotSize);
        dotSpacing = DensityUtil.dip2px(context, dotSpacing);
    }

    /**
     * A repeat call discards and rebuilds the dots. Margins of dotSpacing on all sides put
     * adjacent dots 2 × dotSpacing apart. A count of 0 or less leaves the row empty.
     */
    public final void initIndicator(int pageCount) {
        if (dots == null) {
            dots = new ArrayList<>();
        } else {
            dots.clear();
            this.removeAllViews();
        }

        for (int i = 0; i < pageCount; i++) {
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.setMargins(dotSpacing, dotSpacing, dotSpacing, dotSpacing);

            View dotView = new View(context);

            dotView.setBackgroundResource(R.drawable.guide_banner_indicator_normal);

            if (i == 0) {
                params.width = dotSize * 2;
            }

            addView(dotView, params);
            dots.add(dotView);
        }

        if (dots.size() > 0) {
            dots.get(0).setBackgroundResource(R.drawable.guide_banner_indicator_focus);
        }
    }


    public void setSelectedPage(int position) {
        if (selectedPage != position) {
            selectedPage = position;
            // Reported only when the index changes. The first call with 0 sends nothing, since
            // selectedPage starts at 0.
            CountUtil.doClick(2,2223);
        }
        // Before initIndicator there are no dots, though the position is already recorded. A
        // position outside the range leaves every dot normal.
        if (dots == null) return;
        for (int i = 0; i < dots.size(); i++) {
            if (i == position) {
                dots.get(i).getLayoutParams().width = dotSize * 2;
                dots.get(i).setBackgroundResource(R.drawable.guide_banner_indicator_focus);
            } else {
                dots.get(i).getLayoutParams().width = dotSize;
                dots.get(i).setBackgroundResource(R.drawable.guide_banner_indicator_normal);
            }
        }
    }
}
