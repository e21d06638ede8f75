/*
 * Maps bottom-tab positions to ViewPager pages. Tab index 2 is skipped because it has no page, and
 * tabs above it shift down by one: tab 0 is page 0, 1 is 1, 3 is 2 and 4 is 3.
 */
package com.qualavel.duoduo.ui;

import android.support.design.widget.TabLayout;
import android.view.View;

/**
 * 底部TAB导航切换事件
 */
class MainTabSelectedListener implements TabLayout.OnTabSelectedListener {

    private final MainActivity activity;
    private final int skipIndex;

    MainTabSelectedListener(MainActivity activity) {
        this.activity = activity;
        this.skipIndex = 2;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        if (pos == skipIndex) {
            return;
        }

        if (pos > skipIndex) {
            pos -= 1;
        }

        activity.viewPager.setCurrentItem(pos);
        // After the switch, the make-expression bubble is shown unless the subject bubble is
        // visible.
        if (activity.subjectBubbleView.getVisibility() != View.VISIBLE) {
            activity.makeExpressionBubbleView.show();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
