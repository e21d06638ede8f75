/*
 * Home tab for the topic section: each createFragment call returns a new CommunityFragment, and
 * setupTab gives the tab its label, selector icon and animated GIF asset.
 */
package com.qualavel.duoduo.home.community;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.qualavel.duoduo.R;
import com.qualavel.duoduo.home.tab.HomeTabView;
import com.qualavel.duoduo.home.tab.IHomeTab;
import com.qualavel.jm.community.fragment.CommunityFragment;

/**
 * 说明：话题
 */
public class CommunityTab implements IHomeTab {

    @Override
    public final Fragment createFragment() {
        return new CommunityFragment();
    }

    @Override
    public final void setupTab(HomeTabView tabView) {
        tabView.setTabText("话题");
        tabView.setTabIcon(R.drawable.sel_tab_community);
        // getPath keeps only the path of the file URI, so the view receives
        // /android_asset/tab/sel_tab_community_anim.gif without the scheme.
        tabView.setTabAnimIcon(Uri.parse("file:///android_asset/tab/sel_tab_community_anim.gif").getPath());
    }

    @Override
    public final String getTabTag() {
        return "CommunityFragment";
    }

    @Override
    public final void onTabHidden() {
    }
}
