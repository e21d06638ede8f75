/*
 * Drives the account tab screen. It binds a login status header, a collection list, a function
 * area, a banner and an entry image from the root view. Data loading goes to a MeTabPresenter,
 * which calls back through showUserInfo, showCollection and clearCollection. The phoneCodeLogin
 * flag is set in initViews and again on each LoginEvent, and it gates the presenter loads and the
 * nickname prompt. Loads run at view setup, on resume, whenever the tab becomes visible, and on
 * login. The fragment stays on the default EventBus from onCreate until onDestroy.
 */
package com.account.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.account.R;
import com.account.modle.UserInfoModel;
import com.account.presenter.IMeTabView;
import com.account.presenter.MeTabPresenter;
import com.account.widget.LoginStatusView;
import com.account.widget.MeFunctionWidget;
import com.account.widget.MyCollectionWidget;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.modle.bean.EmotionBean;
import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jb.makeexpression.event.RefreshCollectionEvent;
import com.brinotia.jb.makeexpression.ui.dialog.ExpressionDialog;

import common.support.base.BaseMvpFragment;
import common.support.base.BasePresenter;
import common.support.event.LoginEvent;
import common.support.event.LogoutEvent;
import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.utils.BannerUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;
import common.support.widget.banner.JDDBannerView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseMvpFragment implements IMeTabView {

    public static final String TAG = "MeFragment";

    private LoginStatusView loginStatusView;

    private MyCollectionWidget collectionWidget;

    private MeFunctionWidget functionWidget;
    private JDDBannerView bannerView;
    private ExpressionDialog expressionDialog;

    /**
     * Cached result of UserUtils.isPhoneCodeLogin(), read by refreshData, onResume and
     * showCollection; it is only as current as the last initViews or LoginEvent.
     */
    private boolean phoneCodeLogin;

    private ImageView expressionCenterEntrance;

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_fragment_me;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    private static MeTabPresenter newPresenter() {
        return new MeTabPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view is built, so the login handler null-checks its
        // widgets.
        registerEventBus();
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Re-syncs the tab each time it becomes visible. It restyles the status bar, shows or hides
     * the banner and updates the login header. For phone-code users it also reloads with false,
     * shows any pending nickname prompt and counts a function-area impression.
     */
    private void refreshData() {
        if (getActivity() != null) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
        BusinessResponse response = BannerUtils.getBannerData();
        if (bannerView != null) {
            // The banner shows only when the cached response has items and getMyBanner returns a
            // non-empty list from them; a non-empty response for which getMyBanner returns an
            // empty list still hides it.
            if (response != null && response.getData() != null && response.getData().size() > 0) {
                List<BusinessBean> data = BusinessBean.getMyBanner(response.getData());
                if (data != null && data.size() > 0) {
                    bannerView.setBannerData(data);
                    bannerView.setVisibility(View.VISIBLE);
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }
        if (loginStatusView != null) {
            // Reads the login state directly rather than from phoneCodeLogin, so the header
            // follows the current state even if the cached flag lags.
            loginStatusView.updateLoginStatus(UserUtils.isPhoneCodeLogin());
        }

        if (mPresenter != null && phoneCodeLogin) {
            ((MeTabPresenter) mPresenter).loadData(getContext(), false);
        }
        if (getActivity() != null && phoneCodeLogin) {
            // Both dialog buttons clear key_same_nickname, so until the user answers, the prompt
            // reappears on every visibility refresh.
            boolean isShow = SPUtils.getBoolean(getActivity(), "key_same_nickname", false);
            if (isShow && getActivity() != null) {
                showNicknameDialog();
            }
            if (functionWidget != null && functionWidget.isFunctionVisible()) {
                CountUtil.doShow(4, 2884);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible counts an impression and refreshes; becoming hidden calls release on
        // the banner, and refreshData sets its data again when the tab returns.
        if (isVisibleToUser) {
            CountUtil.doShow(4, 2976);
            refreshData();
        } else {
            if (bannerView != null) {
                bannerView.release();
            }
        }
    }

    private void registerEventBus() {
        // The isRegistered check keeps a second call from registering the same subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCollection(RefreshCollectionEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent event) {
        // Clears the stored user, then posts a LoginEvent that this fragment also receives in
        // login(), where the login state is re-read after logout.
        UserInfoModel.logout();
        EventBus.getDefault().post(new LoginEvent());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on each resume for phone-code users; the impression is counted only while this
        // tab is the visible one and its function area is shown.
        if (mPresenter != null && phoneCodeLogin) {
            ((MeTabPresenter) mPresenter).loadData(getContext(), false);
        }
        if (functionWidget != null) {
            if (getUserVisibleHint()) {
                if (functionWidget.isFunctionVisible()) {
                    CountUtil.doShow(4, 2884);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent event) {
        if (event != null) {
            // The flag is updated first so later loads and showCollection see the new state; this
            // load passes true, unlike the refresh paths.
            phoneCodeLogin = UserUtils.isPhoneCodeLogin();
            if (UserUtils.isPhoneCodeLogin()) {
                // If the presenter or header is not ready, the logged-in branch only updates the
                // flag, and initViews reads the state itself later.
                if (mPresenter != null && loginStatusView != null) {
                    loginStatusView.updateLoginStatus(true);
                    ((MeTabPresenter) mPresenter).loadData(getContext(), true);
                }
            } else {
                if (loginStatusView != null) {
                    loginStatusView.updateLoginStatus(false);
                }
            }
        }
    }

    private void showNicknameDialog() {
        if (getActivity() != null) {
            // A new dialog is built on each call and kept in expressionDialog so the button
            // handlers can dismiss it.
            expressionDialog = new ExpressionDialog(getActivity());
            expressionDialog.setType(0);
            expressionDialog.setTitle("当前昵称已存在，请修改\n你的昵称哦~");
            expressionDialog.setConfirmButtonText("去修改");
            expressionDialog.setConfirmClickListener(this::onChangeNicknameClick);
            expressionDialog.setCancelClickListener(this::onCancelNicknameClick);
            expressionDialog.show();
        }
    }

    private void onChangeNicknameClick(View view) {
        // Clearing the preference before dismissing stops refreshData from showing the prompt
        // again.
        SPUtils.putBoolean(getActivity(), "key_same_nickname", false);
        loginStatusView.modifyNickname();
        expressionDialog.dismiss();
    }

    private void onCancelNicknameClick(View view) {
        SPUtils.putBoolean(getActivity(), "key_same_nickname", false);
        expressionDialog.dismiss();
    }

    private void initViews() {
        phoneCodeLogin = UserUtils.isPhoneCodeLogin();
        HashMap<String, String> map = new HashMap<>();
        // The count event records the login state captured here, as type "1" for phone-code login
        // and "0" otherwise.
        map.put("type", phoneCodeLogin ? "1" : "0");
        CountUtil.doShow(4, 2044, map);
        loginStatusView = (LoginStatusView) mRootView.findViewById(R.id.id_login_layout);
        collectionWidget = (MyCollectionWidget) mRootView.findViewById(R.id.id_collection_layout);
        functionWidget = (MeFunctionWidget) mRootView.findViewById(R.id.function_layout);
        expressionCenterEntrance = (ImageView) mRootView.findViewById(R.id.id_my_expression_center_entrance_tv);
        bannerView = (JDDBannerView) mRootView.findViewById(R.id.banner);
        loginStatusView.updateLoginStatus(phoneCodeLogin);
        if (mPresenter != null && phoneCodeLogin) {
            ((MeTabPresenter) mPresenter).loadData(getContext(), false);
        }
        // The cast needs the image's parent to be a LinearLayout. The image gets the screen width
        // less 28dp, with height at 0.1739 of that. For example, a 1080px screen where dip2px(28f)
        // is 84 gives a width of 996 and a height of (int)(996*0.1739) = 173.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) expressionCenterEntrance.getLayoutParams();
        lp.width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(28f);
        lp.height = (int) ((DisplayUtil.screenWidthPx - DisplayUtil.dip2px(28f)) * 0.1739);
        expressionCenterEntrance.setLayoutParams(lp);
        expressionCenterEntrance.setOnClickListener(MeFragment::onExpressionCenterClick);
    }


    private static void onExpressionCenterClick(View v) {
        // Counts the click before routing to the expression centre path with
        // FLAG_ACTIVITY_NEW_TASK.
        CountUtil.doClick(4, 2977);
        ARouter.getInstance()
                .build("/account/expressioncentre")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    @Override
    public final void showUserInfo(UserInfoModel.UserInfo userInfo) {
        // The null checks cover presenter callbacks that arrive before initViews has bound the
        // widgets.
        if (userInfo != null && loginStatusView != null) {
            loginStatusView.setUserInfo(userInfo);
        }
    }

    @Override
    public final void clearCollection() {
        if (collectionWidget == null) return;
        collectionWidget.clear();
    }

    @Override
    public final void showCollection(List<EmotionBean> list) {
        if (collectionWidget == null) return;
        // Passes the cached login flag so the widget renders for the last known login state.
        collectionWidget.setData(list, phoneCodeLogin);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while still registered, so the subscriber methods receive no events
        // after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
