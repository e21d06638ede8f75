/*
 * A FragmentPagerAdapter whose pages are the entries of the public fragments list, read by
 * position in getItem and counted in getCount. replaceFragments swaps the whole list and notifies
 * the pager.
 */
package com.qualavel.duoduo.home.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments = new LinkedList<>();

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    private void replaceFragments(Collection<Fragment> newFragments) {
        fragments.clear();
        fragments.addAll(newFragments);
        // Without this call, the pager would keep the old page count.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
