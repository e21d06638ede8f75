/*
 * Serves a fixed list of fragments to a ViewPager and takes each page title from a parallel list
 * at the same index. The page count follows the fragment list, so the titles list needs at least
 * as many entries or getPageTitle throws.
 */
package com.account.usercenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class UserCenterPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    List<String> titles;

    public UserCenterPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
