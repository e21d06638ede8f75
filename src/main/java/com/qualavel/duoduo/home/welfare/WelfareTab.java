/*
 * Registers the welfare page as a home tab. It creates a new WelfareFragment on each call, sets
 * the tab text and selector icon, uses WelfareFragment's simple class name as the tab tag, and
 * does nothing when the tab is hidden.
 */
package com.qualavel.duoduo.home.welfare;

import android.support.v4.app.Fragment;

import com.qualavel.duoduo.R;
import com.qualavel.duoduo.home.tab.HomeTabView;
import com.qualavel.duoduo.home.tab.IHomeTab;

public class WelfareTab implements IHomeTab {

    @Override
    public final Fragment createFragment() {
        return new WelfareFragment();
    }

    @Override
    public final void setupTab(HomeTabView tabView) {
        tabView.setTabText("福利");
        tabView.setTabIcon(R.drawable.sel_tab_pfp);
    }

    @Override
    public final String getTabTag() {
        return WelfareFragment.class.getSimpleName();
    }

    @Override
    public final void onTabHidden() {

    }

}
