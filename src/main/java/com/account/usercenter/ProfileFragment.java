/*
 * The user-center tab, which shows either a logged-in or a logged-out header, a settings list and
 * a business banner. afterCreate registers on the EventBus, reads the phone-code login state into
 * loggedIn, and asks UserCenterPresenter for home data and balance/coupons when logged in; the
 * presenter answers through showUserInfo. LoginEvent and LogoutEvent re-read the login state and
 * swap the views. A compact header appears while scrolled. The destroyed flag, set in onDestroy,
 * makes callbacks return early once the fragment is gone.
 */
package com.account.usercenter;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;

import com.account.R;
import com.account.modle.UserInfoModel;
import com.account.usercenter.bean.UserInfoBean;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.IUserCenterView;
import com.account.usercenter.presenter.impl.UserCenterPresenter;
import com.account.usercenter.view.LoginSmallView;
import com.account.usercenter.view.LoginView;
import com.account.usercenter.view.LogoutView;
import com.account.usercenter.widget.ProfileSettingView;

import common.support.base.BaseActivity;
import common.support.base.BaseMvpFragment;
import common.support.base.BasePresenter;
import common.support.event.LoginEvent;
import common.support.event.LogoutEvent;
import common.support.event.RefreshUserCenterListEvent;
import common.support.event.RefreshUserCollectionListEvent;
import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.utils.BannerUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.banner.recyclerview.RecyclerBanner;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseMvpFragment implements IUserCenterView {
    public static final String TAG = "ProfileFragment";

    /**
     * Cached result of UserUtils.isPhoneCodeLogin(), refreshed in afterCreate, login and logout;
     * it gates presenter loads and picks which header to show.
     */
    private boolean loggedIn;
    /**
     * Set in onDestroy; event and presenter callbacks check it so they stop touching views
     * afterwards.
     */
    private boolean destroyed;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    private static UserCenterPresenter newPresenter() {
        return new UserCenterPresenter();
    }

    private QJPSwipeRefreshLayout refreshLayout;

    private LogoutView logoutView;
    private LoginView loginView;

    /**
     * Compact headers shown only while the scroll view is away from the top.
     */
    private LoginSmallView smallLoginView;
    private View smallLogoutView;

    private RecyclerBanner banner;

    private NestedScrollView scrollView;
    private ProfileSettingView settingView;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // afterCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        refreshLayout = mRootView.findViewById(R.id.id_refresh_view);

        logoutView = mRootView.findViewById(R.id.id_logout_view);
        loginView = mRootView.findViewById(R.id.id_login_view);

        smallLogoutView = mRootView.findViewById(R.id.id_small_logout_view);
        smallLoginView = mRootView.findViewById(R.id.id_small_login_view);

        banner = mRootView.findViewById(R.id.banner);
        settingView = mRootView.findViewById(R.id.id_profile_view);

        scrollView = mRootView.findViewById(R.id.id_container_nsv);

        loggedIn = UserUtils.isPhoneCodeLogin();
        // mPresenter comes from createPresenter, so the casts to UserCenterPresenter hold.
        if(loggedIn){
            ((UserCenterPresenter)mPresenter).loadUserCenterHome(0);
            ((UserCenterPresenter)mPresenter).loadBalanceCoupon();
            showLoggedInView();
        }

        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Banner width is screen width minus 30dp, and its height is a fifth of that: on a 1080px
        // screen at 3x density, 1080 - 90 = 990 wide and 198 tall.
        layoutParams.width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30f);
        layoutParams.height = layoutParams.width / 5;
        banner.setImgRadius(12);

        bindRefreshListeners();

        // Same visibility choice as showLoginView, applied once at creation.
        if (loggedIn) {
            if (loginView.contentLayout != null) {
                loginView.contentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            logoutView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindRefreshListeners() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        scrollView.setOnScrollChangeListener(this::onScrollChanged);
    }

    /**
     * Asks the user-center and collection lists to reload, reloads presenter data when logged in,
     * then stops the spinner at once without waiting for those loads.
     */
    private void onRefresh() {
        EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
        EventBus.getDefault().post(new RefreshUserCollectionListEvent(true));
        if (loggedIn) {
            ((UserCenterPresenter)mPresenter).loadUserCenterHome(0);
            ((UserCenterPresenter)mPresenter).loadBalanceCoupon();
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * At the very top both compact headers hide. On any other real movement the one matching
     * loggedIn shows; e.g. scrolling from 0 to 40 while logged out shows smallLogoutView.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY == 0) {
            smallLogoutView.setVisibility(View.GONE);
            smallLoginView.setVisibility(View.GONE);
        } else if (scrollY != oldScrollY) {
            if (loggedIn) {
                smallLoginView.setVisibility(View.VISIBLE);
                smallLogoutView.setVisibility(View.GONE);
            } else {
                smallLogoutView.setVisibility(View.VISIBLE);
                smallLoginView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the banner when cached banner data is missing or empty, or when getMyBanner selects no
     * items; otherwise binds the items and shows it.
     */
    private void loadBanner() {
        BusinessResponse bannerResponse = BannerUtils.getBannerData();
        if (banner == null) {
            return;
        }
        if (bannerResponse == null
                || bannerResponse.getData() == null
                || bannerResponse.getData().size() <= 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        List<BusinessBean> items = BusinessBean.getMyBanner(bannerResponse.getData());
        if (items == null || items.size() <= 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setBannerData(items);
        banner.setVisibility(View.VISIBLE);
    }

    private void showLoginView() {
        if (loggedIn) {
            if (loginView.contentLayout != null) {
                loginView.contentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            logoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On becoming visible it logs exposure events, refreshes the banner by the same rules as
     * loadBanner and asks for light status-bar text; on becoming hidden it pauses the banner.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            UserCenterMonitorHelper.showHomeEntry();
            UserCenterMonitorHelper.showLoginTypeView();

            BusinessResponse bannerResponse = BannerUtils.getBannerData();
            if (banner != null) {
                if (bannerResponse == null
                        || bannerResponse.getData() == null
                        || bannerResponse.getData().size() <= 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    List<BusinessBean> items = BusinessBean.getMyBanner(bannerResponse.getData());
                    if (items == null || items.size() <= 0) {
                        banner.setVisibility(View.GONE);
                    } else {
                        banner.setBannerData(items);
                        banner.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Only a BaseActivity host offers setStatusBarDarkFont; false asks for light text.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setStatusBarDarkFont(false);
            }
        } else {
            if (banner != null) {
                banner.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Balance and coupons are reloaded on every resume while logged in, even when onCreate has
        // already loaded them.
        if (mPresenter != null && loggedIn) {
            ((UserCenterPresenter)mPresenter).loadBalanceCoupon();
        }
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        return new UserCenterPresenter();
    }

    /**
     * Clears the stored user and posts a LoginEvent, which this fragment's own login() also
     * receives and uses to re-read the state. Both steps happen even after destruction; only the
     * view changes are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent event) {
        UserInfoModel.logout();
        EventBus.getDefault().post(new LoginEvent());
        if (destroyed) {
            return;
        }
        loggedIn = UserUtils.isPhoneCodeLogin();
        loginView.setVisibility(View.GONE);
        logoutView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent event) {
        if (destroyed) {
            return;
        }
        if (event != null) {
            loggedIn = UserUtils.isPhoneCodeLogin();
            if(loggedIn){
                ((UserCenterPresenter)mPresenter).loadUserCenterHome(0);
                ((UserCenterPresenter)mPresenter).loadBalanceCoupon();
                showLoggedInView();
            }else{
                loginView.setVisibility(View.GONE);
                logoutView.setVisibility(View.VISIBLE);
                settingView.removeAchievementItem();
            }
        }
    }

    private void showLoggedInView() {
        loginView.setVisibility(View.VISIBLE);
        logoutView.setVisibility(View.GONE);
    }

    private void showLoggedOutView() {
        loginView.setVisibility(View.GONE);
        logoutView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showUserInfo(UserInfoBean data) {
        if (destroyed) return;
        loginView.setData(data);
        smallLoginView.setData(data);

        if (data.isAuthor()) {
            // 作者在设置列表首位插入“我的成就”
            ProfileSettingView.Data item = new ProfileSettingView.Data();
            item.icon = R.mipmap.ic_my_achievement;
            item.name = "我的成就";
            item.type = ProfileSettingView.Data.DataType.TYPE_MY_ACHIEVEMENT;
            // The "我的成就" (my achievements) item is inserted only into a non-empty list whose first
            // item is not already one, so repeated loads don't duplicate it, and an empty list
            // gets nothing.
            if (settingView.items != null && settingView.items.size() > 0
                    && settingView.items.get(0).type != ProfileSettingView.Data.DataType.TYPE_MY_ACHIEVEMENT) {
                settingView.items.add(0, item);
                settingView.adapter.setNewData(settingView.items);
            }

            CountUtil.doShow(1, 3325);
        } else {
            settingView.removeAchievementItem();
        }
    }

    @Override
    public final void showLoadFailed() {
        if (destroyed) {
            return;
        }
    }

    @Override
    public final void showGuide() {
        if (destroyed) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy() so callbacks arriving during teardown already see it.
        destroyed = true;
        super.onDestroy();
    }
}
