package com.qualavel.duoduo.home.selected;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.qualavel.duoduo.R;
import com.qualavel.duoduo.home.tab.HomeFragmentAdapter;

import common.support.base.BaseFragment;

/**
 * 精选：表情榜和作者榜两个子页。
 */
public class MidTabFragment extends BaseFragment {

    public static final String TAG = "MidTabFragment";

    /**
     * 页内信息流广告的来源标记：MainActivity 切到本页时设为 1。
     */
    public FeedAdTabHelper feedAdTabHelper = new FeedAdTabHelper();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mid_tab;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ViewPager viewPager = mRootView.findViewById(R.id.id_mid_tab_vp);
        TabLayout tabLayout = mRootView.findViewById(R.id.id_mid_tab_tl);
        HomeFragmentAdapter adapter = new HomeFragmentAdapter(getChildFragmentManager());
        adapter.fragments.add(new ExpressionRankListFragment());
        adapter.fragments.add(new AuthorRankListFragment());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("表情榜");
        tabLayout.getTabAt(1).setText("作者榜");
    }

    public static class FeedAdTabHelper {
        public int from;

        public void setFrom(int from) {
            this.from = from;
        }
    }
}
