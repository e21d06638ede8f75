/*
 * Home tab for the personal center: a new ProfileFragment per createFragment call, the 我的 label
 * plus static and animated icons in setupTab, and a fixed tag equal to the fragment's simple class
 * name.
 */
package com.qualavel.duoduo.home.me;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.account.usercenter.ProfileFragment;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.home.tab.HomeTabView;
import com.qualavel.duoduo.home.tab.IHomeTab;

/**
 * 说明：个人中心
 */
public class MeTab implements IHomeTab {

    @Override
    public final Fragment createFragment() {
        return new ProfileFragment();
    }

    @Override
    public final void setupTab(HomeTabView tabView) {
        tabView.setTabText("我的");
        tabView.setTabIcon(R.drawable.sel_tab_me);
        tabView.setTabAnimIcon(Uri.parse("file:///android_asset/tab/sel_tab_me_anim.gif").getPath());
    }

    @Override
    public final String getTabTag() {
        return "ProfileFragment";
    }

    @Override
    public final void onTabHidden() {
    }
}
