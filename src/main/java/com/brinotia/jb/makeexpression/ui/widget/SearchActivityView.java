/*
 * Card for one promotion item: a cover image sized from the screen width, a title, and an enter
 * button tinted from the item's color string. setData stores the item, fills the views and logs a
 * show event. Tapping the container routes by the stored item and logs a click event, and does
 * nothing until setData has run.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.model.banner.BusinessBean;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.banner.BannerRoute;

import java.util.HashMap;

public class SearchActivityView extends LinearLayout {

    private TextView mTitleTv;
    private PowerfulImageView mPowerfulImageView;
    private TextView mEnterTv;
    private BusinessBean businessBean;

    public SearchActivityView(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs once per
        // instance.
        this(context, null);
    }

    public SearchActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_activity, this, true);
        mPowerfulImageView = findViewById(R.id.id_show_pfv);
        mTitleTv = findViewById(R.id.id_title_tv);
        mEnterTv = findViewById(R.id.id_enter_tv);

        // The cast holds only while the image's parent in the inflated layout is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mPowerfulImageView.getLayoutParams();
        layoutParams.width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30f);
        // Keeps a 3:1 ratio with integer division; e.g. a 1080px screen minus 90px gives 990 by
        // 330.
        layoutParams.height = layoutParams.width / 3;
        mPowerfulImageView.setLayoutParams(layoutParams);

        findViewById(R.id.id_view_search_container).setOnClickListener(v -> {
            if (businessBean != null) {
                BannerRoute.handleBannerRouteURL(businessBean, getContext());
                HashMap<String, String> map = new HashMap<>();
                map.put("content", businessBean.title);
                CountUtil.doShow(8, 3131, map);
            }
        });
    }

    public void setData(BusinessBean bean) {
        if (mPowerfulImageView == null) return;
        // bean must not be null, since its title is read before anything else.
        HashMap<String, String> map = new HashMap<>();
        map.put("content", bean.title);
        CountUtil.doShow(8, 3130, map);
        businessBean = bean;
        mPowerfulImageView.display(bean.cover);
        mTitleTv.setText(bean.title);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DisplayUtil.dip2px(6f));
        if (!TextUtils.isEmpty(bean.buttonColor)) {
            // Color.parseColor throws on an unrecognized string, which falls back to the same
            // default color used when buttonColor is null or empty.
            try {
                gradientDrawable.setColor(Color.parseColor(bean.buttonColor));
            } catch (Exception e) {
                gradientDrawable.setColor(Color.parseColor("#EBC04C"));
            }
        } else {
            gradientDrawable.setColor(Color.parseColor("#EBC04C"));
        }
        mEnterTv.setBackground(gradientDrawable);

    }
}
