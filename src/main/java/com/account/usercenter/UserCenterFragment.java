/*
 * Hosts the account "user center" screen: a header that differs for logged-in and logged-out
 * users, and a pager with two tabs for the user's works and collections. afterCreate registers
 * with EventBus, looks up the views, reads the login state and wires the listeners. Login and
 * logout events swap the header and post refresh events to both tab lists. Scrolling the app bar
 * fades a small collapsed header in and the large header out. The loggedIn and destroyed fields
 * are shared by every callback and decide which header is updated, or whether any view is touched
 * at all.
 */
package com.account.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.account.R;
import com.account.modle.UserInfoModel;
import com.account.usercenter.activity.LocalAlbumChooseListActivity;
import com.account.usercenter.activity.MoreSettingActivity;
import com.account.usercenter.adapter.UserCenterPagerAdapter;
import com.account.usercenter.bean.UserInfoBean;
import com.account.usercenter.fragment.MyProductFragment;
import com.account.usercenter.fragment.UserCenterCollectionFragment;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.IUserCenterView;
import com.account.usercenter.presenter.impl.UserCenterPresenter;
import com.account.usercenter.view.LoginSmallView;
import com.account.usercenter.view.LoginView;
import com.account.usercenter.view.LogoutView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ScreenUtils;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.galvono.jm.md.modle.BalanceCouponCountBean;

import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.base.BasePresenter;
import common.support.event.LoginEvent;
import common.support.event.LogoutEvent;
import common.support.event.RefreshUserCenterListEvent;
import common.support.event.RefreshUserCollectionListEvent;
import common.support.helper.TabLayoutHelper;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.easypopup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends BaseMvpFragment implements IUserCenterView {

    QJPSwipeRefreshLayout refreshLayout;
    LogoutView logoutView;
    LoginView loginView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyProductFragment productFragment;
    private UserCenterCollectionFragment collectionFragment;
    /**
     * Set only in onDestroy; event handlers and presenter callbacks check it and skip view updates
     * once it is true.
     */
    private boolean destroyed;
    public static final String TAG = "UserCenterFragment";
    private AppBarLayout appBarLayout;
    View smallLogoutView;
    LoginSmallView smallLoginView;
    /**
     * Cached result of UserUtils.isPhoneCodeLogin(), re-read in afterCreate, login and logout; the
     * offset listener and the fade helpers use it to pick which header pair to drive.
     */
    boolean loggedIn;
    private ImageView uploadIcon;
    private View settingIcon;

    @Override
    public BasePresenter createPresenter() {
        return new UserCenterPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both tab fragments must exist before setupTabs, which hands them to the pager adapter.
        productFragment = new MyProductFragment();
        collectionFragment = new UserCenterCollectionFragment();
        refreshLayout = mRootView.findViewById(R.id.id_refresh_view);
        logoutView = mRootView.findViewById(R.id.id_logout_view);
        loginView = mRootView.findViewById(R.id.id_login_view);
        tabLayout = mRootView.findViewById(R.id.id_user_center_tb);
        viewPager = mRootView.findViewById(R.id.id_user_center_vp);
        appBarLayout = mRootView.findViewById(R.id.id_app_bar);
        smallLogoutView = mRootView.findViewById(R.id.id_small_logout_view);
        smallLoginView = mRootView.findViewById(R.id.id_small_login_view);
        uploadIcon = mRootView.findViewById(R.id.id_upload_iv);
        settingIcon = mRootView.findViewById(R.id.id_setting_iv);
        tabLayout.setupWithViewPager(viewPager);
        loggedIn = UserUtils.isPhoneCodeLogin();
        // When logged out, the upload icon is hidden here. When logged in, its visibility is left
        // to showUserInfo, which shows it only for authors.
        if (loggedIn) {
            ((UserCenterPresenter) mPresenter).refresh(0);
            showLoginView();
        } else {
            uploadIcon.setVisibility(View.GONE);
        }
        setupTabs();
        bindListeners();
    }

    private void setupTabs() {
        // Fragments and titles are matched by index: 0 is works and 1 is collections, so both
        // lists must stay in the same order.
        List<Fragment> tabFragments = new ArrayList<>();
        tabFragments.add(productFragment);
        tabFragments.add(collectionFragment);
        List<String> tabNames = new ArrayList<>();
        tabNames.add("我的作品");
        tabNames.add("我的收藏");
        UserCenterPagerAdapter adapter =
                new UserCenterPagerAdapter(getChildFragmentManager(), tabFragments, tabNames);
        viewPager.setAdapter(adapter);
        // Keeps both pages' fragments alive while the user swipes between the two tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With fixed mode and item width screenWidthPx / 2, each of the two tabs fills half the
        // screen; on a 1080 px screen each tab is 540 px wide.
        TabLayoutHelper.Builder build =
                new TabLayoutHelper.Builder(tabLayout)
                        .setIndicatorColor(
                                ContextCompat.getColor(BaseApp.getContext(), R.color.common_btn_color))
                        .setIndicatorHeight(DisplayUtil.dp2px(4))
                        .setIndicatorWith(DisplayUtil.dp2px(15))
                        .setIndicatorDrawable(R.drawable.bg_more_upload_indicate)
                        .setTabItemWith(DisplayUtil.screenWidthPx / 2)
                        .setNormalTextColor(Color.parseColor("#803D3B3F"))
                        .setSelectedTextColor(Color.parseColor("#3D3B3F"))
                        .setTabTxtSize(DisplayUtil.sp2px(BaseApp.getContext(), 14))
                        .setSelectedBold(true);
        build.build();
    }

    private void bindListeners() {
        // Pull-to-refresh only posts refresh events to the tab lists; the spinner is stopped at
        // once instead of waiting for them to load.
        refreshLayout.setOnRefreshListener(this::refreshLists);
        appBarLayout.addOnOffsetChangedListener(
                new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // AppBarLayout offsets run from 0 when fully expanded to negative values
                        // when collapsed. Refresh is enabled only at 0, so a pull while collapsed
                        // expands the app bar instead of refreshing.
                        refreshLayout.setEnabled(verticalOffset >= 0);
                        // Hides the small header that belongs to the other login state, then fades
                        // the one that matches the current state.
                        if (loggedIn) {
                            smallLogoutView.setVisibility(View.GONE);
                            updateViewOnOffset(appBarLayout, smallLoginView, verticalOffset);
                        } else {
                            smallLoginView.setVisibility(View.GONE);
                            updateViewOnOffset(appBarLayout, smallLogoutView, verticalOffset);
                        }
                    }
                });
        uploadIcon.setOnClickListener(UserCenterFragment::openUploadAlbum);
        settingIcon.setOnClickListener(this::openSettings);
    }

    public void showGuide() {
        // The guide is only for logged-in users. The show event is reported on every call, but the
        // popup appears only while the presenter says it has not been shown yet.
        if (!UserUtils.isPhoneCodeLogin()) {
            return;
        }
        UserCenterMonitorHelper.reportLoggedInShow();
        if (getContext() != null
                && !destroyed
                && mPresenter != null
                && UserCenterPresenter.shouldShowGuide()) {
            // The guide is marked as shown before the popup opens, so later visibility changes do
            // not open it again.
            UserCenterPresenter.markGuideShown();
            // A full-screen popup anchored at the app bar at offset 0,0.
            EasyPopup.create(getContext())
                    .setContentView(R.layout.layout_user_center_guide)
                    .setWidth(ScreenUtils.getScreenWidth())
                    .setHeight(ScreenUtils.getScreenHeight())
                    .setOnViewListener(this::bindGuideView)
                    .showAtAnchorView(appBarLayout, 0, 0);
        }
    }

    private void bindGuideView(View guideLayout, EasyPopup popup) {
        // The "go create" button starts album creation; a tap anywhere else on the overlay closes
        // it.
        guideLayout.findViewById(R.id.id_go_create_tv).setOnClickListener((v) -> onGoCreateClicked(guideLayout, popup, v));
        guideLayout.setOnClickListener((v) -> dismissPopup(popup, v));
    }

    private static void dismissPopup(EasyPopup popup, View v) {
        popup.dismiss();
    }

    private void onGoCreateClicked(View anchorV, EasyPopup popup, View v) {
        // When the permission helper returns true, the click stops here and the popup stays open.
        if (PermissionTipHelper.handleStoragePermission(getContext(), anchorV)) return;
        popup.dismiss();
        openAlbumChooser(getContext());
    }

    private void refreshLists() {
        EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
        EventBus.getDefault().post(new RefreshUserCollectionListEvent(true));
        refreshLayout.setRefreshing(false);
    }

    private static void openAlbumChooser(Context context) {
        Intent intent = new Intent(context, LocalAlbumChooseListActivity.class);
        CreateUserAlbumBean albumUploadBean = new CreateUserAlbumBean();
        // Passes a newly built CreateUserAlbumBean under the key the chooser activity reads.
        intent.putExtra("intent_user_album_upload_bean", albumUploadBean);
        context.startActivity(intent);
        UserCenterMonitorHelper.reportCreateAlbumClick();
    }

    private static void openUploadAlbum(View v) {
        ARouter.getInstance().build("/authAlbum/upload").navigation();
        UserCenterMonitorHelper.reportUploadClick();
    }

    private void openSettings(View v) {
        // getActivity() is null while the fragment is detached, so the click is ignored then.
        if (getActivity() == null) return;
        Intent intent = new Intent(getContext(), MoreSettingActivity.class);
        getActivity().startActivity(intent);
        UserCenterMonitorHelper.reportSettingClick();
    }

    // Fades the collapsed header in and the expanded header out as the app bar scrolls
    private void updateViewOnOffset(AppBarLayout appBarLayout, View view, int verticalOffset) {
        if (view == null) return;
        float alpha;
        // At offset 0 the header is fully expanded: the small view is hidden and the large header
        // for the current state is restored.
        if (verticalOffset == 0) {
            view.setVisibility(View.GONE);
            view.setAlpha(0.0f);
            if (loggedIn) {
                loginView.showContent();
            } else {
                logoutView.setVisibility(View.VISIBLE);
            }
        } else {
            int absOffSet = Math.abs(verticalOffset);
            int scrollH = appBarLayout.getTotalScrollRange();
            // Once fully collapsed, the small view is opaque; the large header keeps whatever
            // alpha the partial branch last gave it.
            if (absOffSet >= scrollH) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1.0f);
            } else {
                // The divisor is never zero here, because this branch needs 0 < absOffSet <
                // scrollH. For example, offset -120 with a range of 300 gives the small view 0.4
                // and the large header 0.6.
                alpha = (float) absOffSet / (float) scrollH;
                view.setVisibility(View.VISIBLE);
                view.setAlpha(alpha);
                updateViewAlpha(1 - alpha);
            }
        }
    }

    private void updateViewAlpha(float alpha) {
        // For logged-in users only the inner content of the login view fades; for logged-out users
        // the whole logout view fades.
        if (loggedIn) {
            if (loginView.contentView != null) {
                // At 0.3 or below the large header becomes INVISIBLE but keeps its layout space.
                // For example, offset -240 of 300 gives 0.2, which hides it.
                if (alpha > 0.3) {
                    loginView.contentView.setAlpha(alpha);
                    loginView.contentView.setVisibility(View.VISIBLE);
                } else {
                    loginView.contentView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (alpha > 0.3) {
                logoutView.setAlpha(alpha);
                logoutView.setVisibility(View.VISIBLE);
            } else {
                logoutView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void refreshLoginState() {
        if (loggedIn) {
            loginView.showContent();
        } else {
            logoutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the guide check runs again and a page-show event is
        // reported.
        if (isVisibleToUser) {
            showGuide();
            UserCenterMonitorHelper.reportPageShow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent logoutEvent) {
        // The user model is cleared and LoginEvent is posted even after destruction; only the view
        // updates below are skipped. Because the handler runs on the main thread, login() in this
        // class may receive that event before these lines continue.
        UserInfoModel.logout();
        EventBus.getDefault().post(new LoginEvent());
        if (destroyed) return;
        loggedIn = UserUtils.isPhoneCodeLogin();
        loginView.setVisibility(View.GONE);
        logoutView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent loginEvent) {
        if (destroyed) return;
        // refresh(0) reloads user info for a logged-in user. Both lists are told to reload for
        // either state.
        if (loginEvent != null) {
            loggedIn = UserUtils.isPhoneCodeLogin();
            if (loggedIn) {
                ((UserCenterPresenter) mPresenter).refresh(0);
                showLoginView();
            } else {
                showLogoutView();
            }
            EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
            EventBus.getDefault().post(new RefreshUserCollectionListEvent(true));
        }
    }

    @Override
    public final void onLoadFinished() {
        if (destroyed) return;
    }

    private void showLoginView() {
        // Leaves the upload icon alone; showUserInfo decides it once user info arrives.
        loginView.setVisibility(View.VISIBLE);
        logoutView.setVisibility(View.GONE);
    }

    private void showLogoutView() {
        loginView.setVisibility(View.GONE);
        logoutView.setVisibility(View.VISIBLE);
        // Unlike showLoginView, this also hides the upload icon, because a logged-out user cannot
        // upload.
        uploadIcon.setVisibility(View.GONE);
    }

    @Override
    public final void onBalanceLoaded(BalanceCouponCountBean bean) {}

    @Override
    public final void showUserInfo(UserInfoBean userInfoBean) {
        if (destroyed) return;
        // Only authors see the upload icon; everyone else has it hidden.
        if (userInfoBean.isAuthor()) {
            uploadIcon.setVisibility(View.VISIBLE);
        } else {
            uploadIcon.setVisibility(View.GONE);
        }
        // The large and small login headers get the same data, so the collapsed header matches the
        // expanded one.
        loginView.setData(userInfoBean);
        smallLoginView.setData(userInfoBean);
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy() so any callback fired during teardown already sees the
        // flag.
        destroyed = true;
        super.onDestroy();
    }
}
