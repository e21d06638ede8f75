/*
 * Reacts to page selection in the main ViewPager by position. Page 2 tags its feed helper, page 1
 * logs and refreshes unread counts, and page 0 refreshes its data. A square-type click is logged
 * for every position. Any exception, such as a position outside tabs, is printed and ignored.
 */
package com.qualavel.duoduo.ui;

import android.support.v4.view.ViewPager;

import com.qualavel.duoduo.home.selected.MidTabFragment;
import com.qualavel.duoduo.home.tab.IHomeTab;
import com.qualavel.duoduo.square.authAlbum.presenter.AlbumCommunityCommonPresenter;
import com.qualavel.duoduo.square.main.HomeV2Fragment;
import com.qualavel.duoduo.square.track.SquareTrackHelper;

import common.support.event.SubjectBubbleEvent;
import common.support.utils.CountUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * ViewPager 切换监听
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    private final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (activity.tabs != null && activity.tabs.size() > 0) {
                IHomeTab iHomeTab = activity.tabs.get(position);
                // Page 2 marks its feed ad helper with source 1, but only when its fragment is a
                // MidTabFragment and the helper exists.
                if (position == 2) {
                    if (iHomeTab.createFragment() instanceof MidTabFragment) {
                        MidTabFragment midTabFragment = (MidTabFragment) iHomeTab.createFragment();
                        if (midTabFragment.feedAdTabHelper != null) {
                            midTabFragment.feedAdTabHelper.setFrom(1);
                        }
                    }
                }
                // Page 1 logs click 200/3383 and posts a SubjectBubbleEvent with false, before the
                // square-type log below.
                if (position == 1) {
                    CountUtil.doClick(200, 3383);
                    EventBus.getDefault().post(new SubjectBubbleEvent(false));
                }
                SquareTrackHelper.clickSquareType(String.valueOf(position));
                // Page 1 returns right after refreshing the unread count, so the page-0 work never
                // runs for it.
                if (position == 1) {
                    activity.refreshUnreadCount();
                    return;
                } else if (position == 0 && iHomeTab.createFragment() instanceof HomeV2Fragment) {
                    new AlbumCommunityCommonPresenter().fetchUnreadCount(activity);
                    activity.dispatchIntentToTab(activity.getIntent(), position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
