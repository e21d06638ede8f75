package com.qualavel.cps;

import android.graphics.Color;

import com.qualavel.cps.R;

import common.support.base.BaseActivity;

/**
 * 商品列表: hosts CpsFragment at the route "/cps/list" that ARouterManager.routerToCps opens
 * (the album detail's "more products"), with the caller's "from" for its reports.
 */
public class CpsListActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_cps_list;
    }

    @Override
    protected void initViews() {
        setTitleText("商品列表");
        setTitleTextColor(Color.BLACK);
        CpsFragment fragment = new CpsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.cps_container, fragment).commitNow();
        fragment.setFrom(getIntent().getIntExtra("from", 1));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }
}
