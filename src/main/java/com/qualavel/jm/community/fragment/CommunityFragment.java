package com.qualavel.jm.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualavel.jm.community.R;
import com.qualavel.jm.community.activity.CommunityTipsActivity;

import common.support.base.BaseActivity;
import common.support.base.BaseFragment;
import common.support.event.RefreshCommunityMessageEvent;
import common.support.utils.CountUtil;
import common.support.widget.CustomMessageView;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment {

    public static final String TAG = CommunityFragment.class.getSimpleName();

    private View mTitleView;
    private ViewPager viewPager;
    private List<BaseFragment> mFragmentList;
    private String[] tabTitle = new String[]{"话题"};
    private CustomMessageView messageView;
    private int messageCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commnuity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.setStatusBarDarkFont(true);
            }
        }
    }

    @Override
    public void afterCreate(Bundle bundle) {
        setTitlePadding();
        initViewPager();
        initCusMessageView();
    }

    private void initCusMessageView() {
        messageView = mRootView.findViewById(R.id.id_cus_message_view);
        mRootView.findViewById(R.id.id_tips_iv).setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            if (LoginGuideDialog.showLoginDialog(getActivity())) {
                return;
            }
            Intent intent = new Intent(getActivity(), CommunityTipsActivity.class);
            getActivity().startActivity(intent);
            HashMap<String,String> map = new HashMap<>();
            map.put("num",messageCount + "");
            CountUtil.doClick(200, 3401, map);
        });
    }

    private void setTitlePadding() {
        mTitleView = mRootView.findViewById(R.id.id_title_ll);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setBarPadding(mTitleView);
        }
    }


    private void initViewPager() {
        viewPager = mRootView.findViewById(R.id.vp_pager);
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new CommunityTopicFragment());
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitle[position];
            }
        });
        viewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCommunityMessage(RefreshCommunityMessageEvent event) {
        if (event == null) {
            return;
        }
        if (messageView == null) {
            return;
        }
        messageCount = event.count;
        if (event.count == 0) {
            messageView.setVisibility(View.GONE);
        }else {
            messageView.setMessageText(event.count);
        }
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }
}
