package com.qualavel.jm.community.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.activity.CommunityTopicSearchResultActivity;
import com.qualavel.jm.community.bean.CommunityTopicBean;
import com.qualavel.jm.community.bean.resp.SubscriptBean;
import com.qualavel.jm.community.presenter.CommunityTopicPresenter;
import com.qualavel.jm.community.presenter.view.ICommunityTopicView;

import common.support.adapter.CommonViewPagerAdapter;
import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.helper.TabLayoutHelper;
import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.utils.BannerUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.ViewPagerExtend;
import common.support.widget.banner.recyclerview.RecyclerBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityTopicFragment extends BaseMvpFragment<ICommunityTopicView, CommunityTopicPresenter> implements ICommunityTopicView {
    private RecyclerBanner banner;
    private ViewPagerExtend viewPager;
    private TabLayout tabLayout;
    private boolean isDestroy;
    private int page = 1;

    @Override
    protected CommunityTopicPresenter createPresenter() {
        return new CommunityTopicPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commnuity_topic;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (banner != null) {
                banner.onResume();
            }
        } else {
            if (banner != null) {
                banner.onPause();
            }
        }
    }

    @Override
    public void afterCreate(Bundle bundle) {
        showLoadingDialog();
        initRv();
        loadData();
        HashMap<String,String> map = new HashMap<>();
        map.put("type","最新");
        CountUtil.doShow(200, 3600, map);
    }

    private void loadData() {
        if (getActivity() == null || mPresenter == null) {
            return;
        }
        page = 1;
        mPresenter.loadUnReadNum(getActivity());
        mPresenter.loadList(getActivity(), page);
    }

    private void initRv() {
        banner = mRootView.findViewById(R.id.id_banner_view);
        viewPager = mRootView.findViewById(R.id.id_community_topic_vp);
        tabLayout = mRootView.findViewById(R.id.id_community_topic_tl);
        int width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30);
        List<BusinessBean> businessBeans = getBannerData();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width / 3;
        banner.setImgRadius(12);
        if (businessBeans != null && businessBeans.size() > 0) {
            banner.setBannerData(businessBeans);
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
        mRootView.findViewById(R.id.id_search_rl).setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            startActivity(new Intent(getActivity(), CommunityTopicSearchResultActivity.class));
            CountUtil.doClick(200, 3549);
        });
    }

    @Override
    public void loadListSuccess(List<SubscriptBean> subscriptList, ArrayList<CommunityTopicBean> topicList) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        List<String> tabLists = new ArrayList<>();
        tabLists.add("最新");
        List<Fragment> fragments = new ArrayList<>();
        CommunityTopicItemFragment topicNewsFragment = new CommunityTopicItemFragment();
        Bundle newsBundle = new Bundle();
        if (topicList != null && topicList.size() > 0) {
            newsBundle.putParcelableArrayList("data", topicList);
        }
        SubscriptBean subscriptBean = new SubscriptBean();
        subscriptBean.id = 0;
        subscriptBean.txt = "最新";
        newsBundle.putParcelable("SubscriptBean", subscriptBean);
        topicNewsFragment.setArguments(newsBundle);
        fragments.add(topicNewsFragment);
        if (subscriptList != null && subscriptList.size() > 0) {
            for (SubscriptBean bean : subscriptList) {
                tabLists.add(bean.txt);
                CommunityTopicItemFragment communityTopicItemFragment = new CommunityTopicItemFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("SubscriptBean", bean);
                communityTopicItemFragment.setArguments(bundle);
                fragments.add(communityTopicItemFragment);
            }
        }
        CommonViewPagerAdapter pagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager(), fragments, tabLists);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayoutHelper.Builder builder = new TabLayoutHelper.Builder(tabLayout);
        builder.setIndicatorColor(ContextCompat.getColor(BaseApp.getContext(), R.color.common_btn_color))
                .setIndicatorHeight(DisplayUtil.dp2px(4))
                .setIndicatorWith(DisplayUtil.dp2px(15))
                .setIndicatorDrawable(R.drawable.bg_more_upload_indicate)
                .setTabItemWith(DisplayUtil.dip2px(60))
                .setNormalTextColor(Color.parseColor("#757575"))
                .setSelectedTextColor(Color.parseColor("#000000"))
                .setTabTxtSize(DisplayUtil.sp2px(BaseApp.getContext(), 15))
                .setSelectedBold(true)
                .build();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String,String> map = new HashMap<>();
                if (position == 0) {
                    map.put("type", "最新");
                } else {
                    // page 0 is the "latest" tab, subscript tabs follow it
                    int index = position - 1;
                    if (index >= 0 && subscriptList != null && index < subscriptList.size()) {
                        map.put("type", subscriptList.get(index).txt);
                    }
                }
                CountUtil.doShow(200, 3600, map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void loadListFail() {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
    }

    private List<BusinessBean> getBannerData() {
        String json = BannerUtils.getStringBannerData();
        if (!TextUtils.isEmpty(json)) {
            BusinessResponse businessResponse = new Gson().fromJson(json, BusinessResponse.class);
            if (businessResponse != null && businessResponse.getData() != null) {
                return BusinessBean.getCommunityBanner(businessResponse.getData());
            }
        }
        return null;
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }
}
