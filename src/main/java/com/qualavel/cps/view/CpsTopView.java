/*
 * Header view that inflates its layout and shows a banner built from cached banner JSON. The
 * banner is the screen width less 30dp, with a height of one third of that. For example, a 1080px
 * screen at density 3 gives 1080 - 90 = 990px wide and 330px high. If the cached data yields no
 * entries, the banner is hidden. All of this runs once from the constructor, so later changes to
 * the cache are not picked up.
 */
package com.qualavel.cps.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.qualavel.cps.R;

import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.utils.BannerUtils;
import common.support.utils.DisplayUtil;
import common.support.widget.banner.recyclerview.RecyclerBanner;

import java.util.List;

public class CpsTopView extends LinearLayout {

    private RecyclerBanner mRecyclerBanner;

    public CpsTopView(Context context) {
        this(context, null);
    }

    public CpsTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpsTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cps_top, this, true);
        mRecyclerBanner = findViewById(R.id.id_cps_banner_view);
        // The cast requires the banner's parent in view_cps_top to be a FrameLayout, or a
        // ClassCastException is thrown.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecyclerBanner.getLayoutParams();
        int width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30);
        layoutParams.width = width;
        // Integer division truncates, so a width of 1000 gives a height of 333.
        layoutParams.height = width / 3;
        List<BusinessBean> bannerData = getBannerData();
        // Both null and empty results hide the banner, because getBannerData returns null when
        // there is nothing to parse.
        if (bannerData != null && bannerData.size() > 0) {
            mRecyclerBanner.setBannerData(bannerData);
            // The corner radius is set only when data exists, since a hidden banner needs none.
            mRecyclerBanner.setImgRadius(12);
            mRecyclerBanner.setVisibility(VISIBLE);
        }else {
            mRecyclerBanner.setVisibility(GONE);
        }

    }

    private List<BusinessBean> getBannerData() {
        // Reads the banner JSON that BannerUtils has stored, rather than fetching it over the
        // network.
        String data = BannerUtils.getStringBannerData();
        List<BusinessBean> items = null;
        if (!TextUtils.isEmpty(data)) {
            BusinessResponse response = new Gson().fromJson(data, BusinessResponse.class);
            // Items stay null when the response or its data is null, and init treats that the same
            // as an empty list.
            if (response != null && response.getData() != null) {
                items = BusinessBean.getCPSdBanner(response.getData());
            }
        }
        return items;
    }
}
