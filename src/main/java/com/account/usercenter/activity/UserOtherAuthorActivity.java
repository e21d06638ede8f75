/*
 * Shows another user's author page. It reads a user id from the launching intent and asks a
 * UserCenterPresenter to load that user's home data. When showUserInfo is called back, it fills a
 * large header view, a compact header view and two fragment tabs. The tabs are built only after a
 * profile arrives, because their titles and the flag handed to the fragments depend on whether the
 * profile's id matches the signed-in user. Scrolling the app bar fades the compact view and
 * toolbar in and out, and the destroyed flag makes showUserInfo ignore results that come back
 * after onDestroy.
 */
package com.account.usercenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.account.R;
import com.account.usercenter.adapter.UserCenterPagerAdapter;
import com.account.usercenter.bean.UserInfoBean;
import com.account.usercenter.fragment.MyProductFragment;
import com.account.usercenter.fragment.UserCenterCollectionFragment;
import com.account.usercenter.presenter.IUserCenterView;
import com.account.usercenter.presenter.impl.UserCenterPresenter;
import com.account.usercenter.view.LoginOtherAuthorView;
import com.account.usercenter.view.LoginSmallView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.helper.TabLayoutHelper;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link UserOtherAuthorActivity}
 * 他人作者页
 */
public class UserOtherAuthorActivity extends BaseMvpActivity implements IUserCenterView {

    /**
     * Intent extra key for the id of the user to show; the value is read as a string and later
     * parsed as an int.
     */
    public static final String INTENT_USER_ID = "userId";

    /**
     * Raw id string from the intent; it may be null or empty, in which case loading asks for user
     * 0.
     */
    private String userId;

    private LoginOtherAuthorView loginView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyProductFragment myProductFragment;

    private UserCenterCollectionFragment collectionFragment;
    private AppBarLayout appBarLayout;
    LoginSmallView smallLoginView;
    Toolbar toolbar;

    /**
     * Becomes true once a loaded profile's id matches the signed-in user; nothing here sets it
     * back to false.
     */
    private boolean isSelf;
    /**
     * Set before super.onDestroy so showUserInfo can return early when a presenter result arrives
     * after teardown.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with light status-bar text to match the expanded header; updateToolbarAlpha
        // switches it at the two scroll extremes.
        setStatusBarDarkFont(false);
    }

    @Override
    public BasePresenter createPresenter() {
        return new UserCenterPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_user_other_author;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void initViews() {
        loginView = (LoginOtherAuthorView) findViewById(R.id.id_login_view);
        tabLayout = (TabLayout) findViewById(R.id.id_user_center_tb);
        viewPager = (ViewPager) findViewById(R.id.id_user_center_vp);
        appBarLayout = (AppBarLayout) findViewById(R.id.id_app_bar);
        smallLoginView = (LoginSmallView) findViewById(R.id.id_small_login_view);
        toolbar = (Toolbar) findViewById(R.id.id_tool_bar);

        // Links tabs to the pager before any adapter exists; setupTabs links them again once the
        // adapter is set.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void initData() {
        myProductFragment = new MyProductFragment();
        collectionFragment = new UserCenterCollectionFragment();

        userId = getIntent().getStringExtra(INTENT_USER_ID);

        // Every app-bar offset change re-evaluates the opacity of smallLoginView and the toolbar.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                updateToolbarAlpha(appBarLayout, smallLoginView, verticalOffset);
            }
        });
        findViewById(R.id.id_back_iv).setOnClickListener(v -> {
            finish();
        });

        // Must come after the fragments are created and userId is read, because showUserInfo and
        // setupTabs use both.
        loadUserInfo();
    }

    private void loadUserInfo() {
        UserCenterPresenter mPresenter = (UserCenterPresenter) this.mPresenter;
        String userId = this.userId;
        // A missing or empty id loads user 0, but a non-numeric id makes parseInt throw here,
        // unlike setupTabs, which catches that.
        if (TextUtils.isEmpty(userId)) {
            mPresenter.loadUserCenterHome(0);
        } else {
            mPresenter.loadUserCenterHome(Integer.parseInt(userId));
        }
    }

    /**
     * Both fragments receive the same Bundle holding the parsed user id and an "other author" flag
     * equal to !isSelf. This runs on every showUserInfo call that has a profile, so each call
     * builds a new adapter.
     */
    private void setupTabs(boolean isSelf) {
        Bundle bundle = new Bundle();
        int userId = 0;
        // A null, empty or non-numeric id leaves userId at 0.
        try {
            userId = Integer.parseInt(this.userId);
        } catch (Exception e) {
        }
        bundle.putInt("intent_other_author_user_id", userId);
        bundle.putBoolean("intent_is_other_author_status", !isSelf);
        myProductFragment.setArguments(bundle);
        collectionFragment.setArguments(bundle);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(myProductFragment);
        fragments.add(collectionFragment);

        List<String> titles = new ArrayList<>();
        // Titles must stay in the same order as the fragments list: works first, then collections.
        if (isSelf) {
            titles.add("我的作品");
            titles.add("我的收藏");
        } else {
            titles.add("Ta的作品");
            titles.add("Ta的收藏");
        }

        UserCenterPagerAdapter userCenterPagerAdapter = new UserCenterPagerAdapter(
            getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(userCenterPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Each tab item is half the screen width, which fits exactly two tabs.
        new TabLayoutHelper.Builder(tabLayout)
            .setIndicatorColor(ContextCompat.getColor(BaseApp.getContext(), R.color.common_btn_color))
            .setIndicatorHeight(DisplayUtil.dp2px(6))
            .setIndicatorWith(DisplayUtil.dp2px(25))
            .setIndicatorDrawable(R.drawable.bg_more_upload_indicate)
            .setTabItemWith(DisplayUtil.screenWidthPx / 2)
            .setNormalTextColor(Color.parseColor("#757575"))
            .setSelectedTextColor(Color.parseColor("#000000"))
            .setTabTxtSize(DisplayUtil.sp2px(BaseApp.getContext(), 15))
            .setSelectedBold(true)
            .build();
    }

    /**
     * 根据AppBarLayout的偏移更新toolbar的状态
     *
     * @param abl          AppBarLayout
     * @param childView    AppBarLayout 包含的view
     * @param verticalable 垂直方向偏离值
     */
    private void updateToolbarAlpha(AppBarLayout abl, View childView, int verticalable) {

        // Without a compact view there is nothing to fade, so the toolbar is left unchanged as
        // well.
        if (childView == null) return;

        // Offset 0 means the bar is fully expanded: the compact view is hidden, the toolbar is
        // transparent and the status text is light.
        if (verticalable == 0) {
            childView.setVisibility(View.INVISIBLE);
            childView.setAlpha(0);
            toolbar.setAlpha(1f);
            toolbar.setBackgroundColor(Color.parseColor("#00000000"));
            setStatusBarDarkFont(false);
            return;
        }

        // The offset is 0 or negative, so its absolute value is the distance collapsed so far.
        int absVert = Math.abs(verticalable);
        int totalVert = abl.getTotalScrollRange();

        toolbar.setBackgroundColor(Color.parseColor("#ffffffff"));
        // Fully collapsed: the compact view is opaque and the status text turns dark.
        if (absVert >= totalVert) {
            childView.setVisibility(View.VISIBLE);
            childView.setAlpha(1f);
            toolbar.setAlpha(1f);
            setStatusBarDarkFont(true);
            return;
        }

        // For example, totalVert 300 and offset -150 give 0.5, so both views are half opaque. The
        // status-bar font is not touched in this range and keeps whatever the last extreme set.
        float abpha = absVert * 1f / totalVert;
        childView.setVisibility(View.VISIBLE);
        childView.setAlpha(abpha);
        toolbar.setAlpha(abpha);
    }

    @Override
    public final void showUserInfo(UserInfoBean userInfoBean) {
        if (destroyed) return;

        if (userInfoBean != null) {
            UserInfoBean.ProfileBean profileDto = userInfoBean.profileDto;
            if (profileDto != null) {
                // The vote fields are copied onto the view before updateVoteState so that the
                // view's later toggling starts from the server values.
                loginView.userId = this.userId;
                loginView.titleView.setText(profileDto.title);
                loginView.bgView.display(profileDto.background);
                loginView.headView.display(profileDto.avatar);
                loginView.usernameView.setText(profileDto.nickname);
                loginView.descView.setText(profileDto.description);
                loginView.voted = userInfoBean.voted;
                loginView.voteCount = userInfoBean.vote;
                loginView.updateVoteState(userInfoBean.voted, userInfoBean.vote);
            }
        }
        // Called even when userInfoBean is null; it is left to setData how that case is handled.
        smallLoginView.setData(userInfoBean);

        if(userInfoBean != null && userInfoBean.profileDto != null){
            // The numeric profile id is turned into a string so it can be compared with the
            // signed-in user's id string.
            if (TextUtils.equals(userInfoBean.profileDto.userId+"",UserUtils.getUserId())) {
                this.isSelf = true;
            }
            // Tabs are set up only when a profile is present; a null bean or profile leaves the
            // pager without an adapter.
            setupTabs(this.isSelf);
        }
    }

    @Override
    public final void showLoadFailed() {

    }

    @Override
    public final void showGuide() {

    }
}
