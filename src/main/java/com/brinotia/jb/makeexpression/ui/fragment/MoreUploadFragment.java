/*
 * Hosts a two-page pager of uploaded expressions, a private page and a public page, under a styled
 * tab strip. The lists arrive in the fragment arguments during onCreate and are handed unchanged
 * to both child pages. initData relies on onCreate having read them first; otherwise null lists
 * are passed on. mCurrentFragment tracks the visible page so the host can ask whether it has a
 * selection, clear that selection, or open its delete dialog. Changing page clears any selection
 * on both pages.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.MoreUploadPageAdapter;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.helper.TabLayoutHelper;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreUploadFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MoreUploadPageAdapter mMoreUploadPageAdapter;
    /**
     * This stays null when no arguments were given, and then both pages receive null.
     */
    private ArrayList<EmotionBean> mPrivateEmotionBeanList;
    private ArrayList<EmotionBean> mPublicEmotionBeanList;

    private BaseFragment mPrivateFragment;
    private BaseFragment mPublicFragment;
    /**
     * Set to the private page in initData and updated in onPageSelected. It is null before
     * afterCreate, so every query below then returns false.
     */
    private BaseFragment mCurrentFragment;

    /**
     * This is compared in onPageSelected so that selections are reset only on a real page change.
     */
    private int mCurrentPosition;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_more_upload;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPrivateEmotionBeanList = getArguments().getParcelableArrayList("emotions_private");
            mPublicEmotionBeanList = getArguments().getParcelableArrayList("emotions_public");
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTabLayout = mRootView.findViewById(R.id.id_more_upload_tl);
        mViewPager = mRootView.findViewById(R.id.id_more_upload_vp);
    }

    private void initListener() {

    }

    private void initData() {
        // One bundle is shared, so each page receives both the private and the public list.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("emotions_private", mPrivateEmotionBeanList);
        bundle.putParcelableArrayList("emotions_public", mPublicEmotionBeanList);

        mPrivateFragment = new PrivateExpressionFragment();
        mPrivateFragment.setArguments(bundle);

        mPublicFragment = new PublicExpressionFragment();
        mPublicFragment.setArguments(bundle);

        // The order matters: index 0 is the private page and index 1 the public page, matching the
        // titles and the position checks in onPageSelected.
        List<Fragment> list = new ArrayList<>();
        list.add(mPrivateFragment);
        list.add(mPublicFragment);

        List<String> titlesList = new ArrayList<>();
        titlesList.add("私人表情&&只有自己可以见");
        titlesList.add("公开表情&&别人也可以看见");

        mMoreUploadPageAdapter = new MoreUploadPageAdapter(getChildFragmentManager(), list, titlesList);
        mViewPager.setAdapter(mMoreUploadPageAdapter);

        mCurrentFragment = mPrivateFragment;

        // Extending TabLayoutOnPageChangeListener and calling super keeps the tab indicator
        // following swipes.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    mCurrentFragment = mPrivateFragment;
                }
                if (position == 1) {
                    mCurrentFragment = mPublicFragment;
                }
                // For example, swiping from private (0) to public (1) sets mCurrentPosition to 1
                // and clears the checks on both pages, while selecting page 1 again does nothing.
                if (position != mCurrentPosition) {
                    mCurrentPosition = position;
                    resetCheckedStatus();
                }
            }
        });

        mCurrentPosition = 0;
        // setupWithViewPager takes the tab titles from the adapter's page titles, so this must
        // follow setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // This only styles the tabs: heights, widths and text size are converted from dp or sp to
        // pixels, while margins and padding are passed as raw numbers.
        new TabLayoutHelper.Builder(mTabLayout)
                .setIndicatorColor(Color.parseColor("#25AF61"))
                .setIndicatorHeight(DisplayUtil.dp2px(5f))
                .setIndicatorWith(DisplayUtil.dp2px(14f))
                .setIndicatorDrawable(R.drawable.bg_more_upload_indicate)
                .setNormalTextColor(ContextCompat.getColor(BaseApp.getContext(), R.color.txt_666666))
                .setSelectedTextColor(ContextCompat.getColor(BaseApp.getContext(), R.color.emotion_collect_title_select_duoduo))
                .setTabTxtSize(DisplayUtil.sp2px(15f))
                .setTabItemMarginLeft(80)
                .setIndicatorMargin(40)
                .setTabItemPadding(20)
                .setTabItemMarginRight(80)
                .build();
    }

    /**
     * Returns whether the visible page has checked items, and false when no page is current.
     */
    public boolean isCheckedStatus() {
        if (mCurrentFragment instanceof PrivateExpressionFragment) {
            return ((PrivateExpressionFragment) mCurrentFragment).isChecked();
        }
        if (mCurrentFragment instanceof PublicExpressionFragment) {
            return ((PublicExpressionFragment) mCurrentFragment).isChecked();
        }

        return false;
    }

    /**
     * Clears the checks only on the visible page and only if it has any; resetCheckedStatus below
     * clears both pages.
     */
    public void restCheckedStatus() {
        if (isCheckedStatus()) {
            if (mCurrentFragment instanceof PrivateExpressionFragment) {
                ((PrivateExpressionFragment) mCurrentFragment).resetAdapter();
            }
            if (mCurrentFragment instanceof PublicExpressionFragment) {
                ((PublicExpressionFragment) mCurrentFragment).resetAdapter();
            }
        }
    }

    /**
     * This is false whenever the public page is the current one.
     */
    public boolean hasPrivateSelected() {
        if (mCurrentFragment instanceof PrivateExpressionFragment) {
            return ((PrivateExpressionFragment) mCurrentFragment).isChecked();
        }
        return false;
    }

    /**
     * Does nothing unless the private page is the current one.
     */
    public void showPrivateDeleteDialog() {
        if (mCurrentFragment instanceof PrivateExpressionFragment) {
            ((PrivateExpressionFragment) mCurrentFragment).showDeleteDialog();
        }
    }

    /**
     * Mirrors hasPrivateSelected for the public page.
     */
    public boolean hasPublicSelected() {
        if (mCurrentFragment instanceof PublicExpressionFragment) {
            return ((PublicExpressionFragment) mCurrentFragment).isChecked();
        }
        return false;
    }

    public void showPublicDeleteDialog() {
        if (mCurrentFragment instanceof PublicExpressionFragment) {
            ((PublicExpressionFragment) mCurrentFragment).showDeleteDialog();
        }
    }

    /**
     * Called on each real page change. The instanceof checks already rule out null, and each page
     * is reset only if it has checked items.
     */
    private void resetCheckedStatus() {
        if (mPrivateFragment != null && mPrivateFragment instanceof PrivateExpressionFragment) {
            if (((PrivateExpressionFragment) mPrivateFragment).isChecked()) {
                ((PrivateExpressionFragment) mPrivateFragment).resetAdapter();
            }
        }

        if (mPublicFragment != null && mPublicFragment instanceof PublicExpressionFragment) {
            if (((PublicExpressionFragment) mPublicFragment).isChecked()) {
                ((PublicExpressionFragment) mPublicFragment).resetAdapter();
            }
        }
    }
}
