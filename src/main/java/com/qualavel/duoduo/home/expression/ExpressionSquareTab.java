/*
 * Home tab for the expression square: createFragment returns a new HomeV2Fragment on every call,
 * setupTab sets the 首页 label, a selector drawable and an animated GIF path, and onTabHidden does
 * nothing.
 */
package com.qualavel.duoduo.home.expression;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.qualavel.duoduo.R;
import com.qualavel.duoduo.home.tab.HomeTabView;
import com.qualavel.duoduo.home.tab.IHomeTab;
import com.qualavel.duoduo.square.main.HomeV2Fragment;

/**
 * 说明：表情广场首页
 */
public class ExpressionSquareTab implements IHomeTab {

    @Override
    public final Fragment createFragment() {
        return new HomeV2Fragment();
    }

    @Override
    public final void setupTab(HomeTabView tabView) {
        tabView.setTabText("首页");
        tabView.setTabIcon(R.drawable.sel_tab_square);
        // Only the path part of the asset URI is passed on, here
        // /android_asset/tab/sel_tab_square_anim.gif.
        tabView.setTabAnimIcon(Uri.parse("file:///android_asset/tab/sel_tab_square_anim.gif").getPath());
    }

    @Override
    public final String getTabTag() {
        return "HomeV2Fragment";
    }

    @Override
    public final void onTabHidden() {
    }
}
