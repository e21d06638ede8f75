/*
 * Shows collected expressions and collected albums as two tabbed pages, and uses the title bar's
 * right button as a share action for the expression page. A page-change listener keeps
 * currentFragment pointing at the visible page's fragment. On page 0 it also shows the "分享" label
 * when that fragment reports a share link. A right click on the expression page downloads the
 * selected image through Glide as a file. It then passes the file to the presenter's
 * ShareImageTarget and records a share count.
 */
package com.account.usercenter.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.account.R;
import com.account.usercenter.fragment.UserCollectionAlbumFragment;
import com.account.usercenter.fragment.UserCollectionExpressionFragment;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.impl.UserCollectionManagerPresenter;
import com.bumptech.glide.Glide;

import common.support.adapter.CommonViewPagerAdapter;
import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.helper.TabLayoutHelper;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCollectionManagerActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private UserCollectionExpressionFragment expressionFragment;
    private UserCollectionAlbumFragment albumFragment;

    /**
     * Set to the expression fragment at the end of initData, then updated by onPageSelected.
     * titleBarRightClick reads it to decide whether sharing applies.
     */
    private BaseFragment currentFragment;

    @Override
    public int getContentView() {
        return R.layout.activity_user_collection_manager;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }


    @Override
    public void titleBarLeftClick() {
        finish();
    }

    /**
     * Nothing happens unless the current page is the expression fragment and both shareKey and
     * weakUrl are non-empty; TextUtils.isEmpty treats null and "" alike. The fragment's mPresenter
     * must be a UserCollectionManagerPresenter or the cast throws.
     */
    @Override
    public void titleBarRightClick() {
        if (currentFragment instanceof UserCollectionExpressionFragment) {
            UserCollectionExpressionFragment fragment = (UserCollectionExpressionFragment) currentFragment;
            if (!TextUtils.isEmpty(fragment.shareKey) && !TextUtils.isEmpty(fragment.weakUrl)) {
                UserCollectionManagerPresenter presenter = (UserCollectionManagerPresenter) fragment.mPresenter;
                // Id and URL are captured at click time, so the asynchronous load shares what was
                // selected at that moment even if the fragment's fields change meanwhile.
                String selectedId = fragment.shareKey;
                String selectedUrl = fragment.weakUrl;
                // Download the selected image as a file, then hand it to the presenter's share target
                Glide.with((Context) this).asFile().load(selectedUrl)
                        .into(new UserCollectionManagerPresenter.ShareImageTarget(presenter, this, selectedId, selectedUrl));
                // Counted when the download starts, not when the share finishes, so a failed load
                // still adds to the count.
                UserCenterMonitorHelper.countCollectionShare();
            }
        }
    }


    @Override
    public void initViews() {
        tabLayout = findViewById(R.id.id_user_collection_tl);
        viewPager = findViewById(R.id.id_user_collection_vp);


    }

    @Override
    public void initData() {
        // Fragment and title lists are matched by index: page 0 is the expression fragment with
        // "收藏的表情", and page 1 is the album fragment with "收藏的专辑".
        expressionFragment = new UserCollectionExpressionFragment();
        albumFragment = new UserCollectionAlbumFragment();

        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(expressionFragment);
        mFragments.add(albumFragment);

        List<String> titles = new ArrayList<>();
        titles.add("收藏的表情");
        titles.add("收藏的专辑");

        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(
                getSupportFragmentManager(),
                mFragments,
                titles);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs take their titles from the adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);


        new TabLayoutHelper.Builder(tabLayout)
                .setIndicatorColor(ContextCompat.getColor(BaseApp.getContext(), R.color.common_txt_color_level_1))
                .setIndicatorHeight(DisplayUtil.dp2px(4.0F))// 指示框的高度
                .setIndicatorWith(DisplayUtil.dip2px(16.0F))// 自定义指示器宽度
                .setIndicatorDrawable(R.drawable.common_indicate)//  自定义指示器样式资源文件
                .setTabItemWith(DisplayUtil.dip2px(70.0F))  // 自定义tab的宽度
                .setNormalTextColor(Color.parseColor("#f23D3B3F"))   // 未选中的tab字体颜色
                .setSelectedTextColor(Color.parseColor("#e63D3B3F"))// 选中的tab字体颜色
                .setTabTxtSize(DisplayUtil.sp2px(BaseApp.getContext(), 14.0F))// 设置tab字体大小
                .setSelectedBold(true)
                .build();


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // hasShareLink is read only when page 0 is selected. If it changes while the user
                // stays on the page, this code does not update the label.
                if (position == 0) {
                    currentFragment = expressionFragment;
                    if (expressionFragment.hasShareLink) {
                        setRightText("分享");
                    } else {
                        setRightText("");
                    }
                } else if (position == 1) {
                    // The album page never offers sharing, so its label is cleared.
                    // titleBarRightClick's type check also ignores clicks on this page.
                    setRightText("");
                    currentFragment = albumFragment;
                } else {
                    setRightText("");
                    currentFragment = null;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set directly because the listener is attached after the adapter, and page 0 is already
        // showing without a selection callback. Without this, a right click before any swipe would
        // find currentFragment null and do nothing.
        currentFragment = expressionFragment;
    }
}
