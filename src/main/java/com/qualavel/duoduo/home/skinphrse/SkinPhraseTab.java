/*
 * Describes the home tab backed by a MidTabFragment and tagged with MidTabFragment.TAG. setupTab
 * gives the HomeTabView fixed text, a static icon and an asset path for the animated icon.
 */
package com.qualavel.duoduo.home.skinphrse;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.qualavel.duoduo.R;
import com.qualavel.duoduo.home.selected.MidTabFragment;
import com.qualavel.duoduo.home.tab.HomeTabView;
import com.qualavel.duoduo.home.tab.IHomeTab;

public class SkinPhraseTab implements IHomeTab {

    @Override
    @NonNull
    public final Fragment createFragment() {
        return new MidTabFragment();
    }

    @Override
    public final void setupTab(HomeTabView view) {
        view.setTabText("精选");
        view.setTabIcon(R.drawable.sel_tab_pfp);
        String fileName = "sel_tab_pfp_anim.gif";
        // Uri.getPath drops the scheme, so the view receives
        // "/android_asset/tab/sel_tab_pfp_anim.gif".
        Uri localUri = Uri.parse("file:///android_asset/tab/" + fileName);
        view.setTabAnimIcon(localUri.getPath());
    }

    @Override
    public final String getTabTag() {
        return MidTabFragment.TAG;
    }

    @Override
    public final void onTabHidden() {

    }
}
