/*
 * Builds the welfare page from a column of WelfareItemView tiles: a bean-center entry, a blind-box
 * entry, a task entry, a pet entry and a make-portrait entry. afterCreate finds the tiles, wires
 * their fixed click handlers, starts loading a native render ad, and refreshes the tiles at once
 * if the page is already visible. setUserVisibleHint runs the same refresh each time the page
 * becomes visible. Each refresh reads remote config or A/B switches to decide whether a tile is
 * shown and where it leads. The pet tile binds the ad that the load callback stored in renderAd,
 * and onDestroyView destroys that ad.
 */
package com.qualavel.duoduo.home.welfare;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvanor.sdk.BDAdvanceNativeRenderItem;
import com.qualavel.duoduo.R;
import com.qualavel.jm.cat.CatAdListener;
import com.qualavel.jm.cat.CatAdLoadListener;
import com.qualavel.jm.cat.CatAdManagerHolder;

import common.support.base.BaseActivity;
import common.support.base.BaseFragment;
import common.support.model.config.AppMakeExpressionConfig;
import common.support.route.ARouterManager;
import common.support.utils.ABTestUtils;
import common.support.utils.CashEntranceHelper;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.widget.banner.BannerRoute;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;

public class WelfareFragment extends BaseFragment {

    private WelfareItemView mdCenterItem;
    private WelfareItemView blindBoxItem;
    private WelfareItemView taskItem;
    private WelfareItemView petItem;
    /**
     * Written by the loadCatAd callback, read by updatePetItem and destroyed and cleared by
     * releaseRenderAd, so it is null until the ad has loaded and again after the view is
     * destroyed.
     */
    BDAdvanceNativeRenderItem renderAd;
    private WelfareItemView makePortraitItem;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        applyTitleBarPadding();

        mdCenterItem = mRootView.findViewById(R.id.md_center_item);
        mdCenterItem.setIcon(R.drawable.ic_welfare_md);
        mdCenterItem.setName("萌豆中心");
        mdCenterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is counted before the login prompt, so it is recorded even when login
                // fails or is dismissed.
                CountUtil.doClick(4, 3362);
                // Navigation happens only in onLoginSuccess; onLoginFail is empty, so a failed
                // login leaves the user on this page.
                LoginGuideDialog.showLoginDialog(WelfareFragment.this.getContext(), 3, new LoginResultListener() {
                    @Override
                    public void onLoginSuccess() {
                        // Opens the "/md/center" route with the extra APP_MD_FROM set to 1.
                        ARouter.getInstance()
                                .build("/md/center")
                                .withInt("APP_MD_FROM", 1)
                                .navigation(WelfareFragment.this.getContext());
                    }

                    @Override
                    public void onLoginFail() {

                    }
                });
            }
        });
        // The click handler for this tile is set in updateBlindBoxItem, because its target URL
        // comes from config at refresh time.
        blindBoxItem = mRootView.findViewById(R.id.blindbox_item);
        blindBoxItem.setIcon(R.drawable.ic_welfare_blindbox);
        blindBoxItem.setName("萌豆抽盲盒");

        taskItem = mRootView.findViewById(R.id.task_item);
        taskItem.setIcon(R.drawable.ic_welfare_task);
        taskItem.setName("做任务赚钱");
        taskItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the bean-center and blind-box tiles, this tile opens its target without
                // asking the user to log in first.
                ARouterManager.gotoCashActivity("cash", 2);
                CountUtil.doClick(1, 3473);
            }
        });

        petItem = mRootView.findViewById(R.id.my_pet_item);
        petItem.setIcon(R.drawable.ic_welfare_pet);
        petItem.setName("我的宠物");

        // The icon and name are not set here; updateMakePortraitItem takes them from config, or
        // hides the tile when there is no config.
        makePortraitItem = mRootView.findViewById(R.id.make_portrait_item);
        makePortraitItem.setOnClickListener(this::openMakePortrait);
        // The ad load starts before the first refresh. If it has not finished by then, renderAd is
        // still null and the pet tile is shown without an ad until a later refresh.
        loadCatAd();
        if (getUserVisibleHint()) {
            updateBlindBoxItem();
            updateTaskItem();
            updatePetItem();
            updateMakePortraitItem();
        }
    }

    private void openMakePortrait(View view) {
        ARouterManager.gotoMakePortrait(getContext());
    }


    /**
     * Refreshes run when the page turns visible, and in afterCreate if it is already visible. The
     * null checks in each update method cover calls made before afterCreate has set the fields.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // The page view is counted on every switch to visible, not just the first one.
            CountUtil.doClick(1, 3553);
            updateBlindBoxItem();
            updateTaskItem();
            updatePetItem();
            updateMakePortraitItem();
        }
    }

    private void updateBlindBoxItem() {
        if (blindBoxItem == null) {
            return;
        }
        // When the configured URL is empty, a built-in URL is used instead, so url is never empty
        // after this step.
        String url = ConfigUtils.mengDouChouJiang();
        if (TextUtils.isEmpty(url)) {
            url = "https://m.sample-app.example/activity/gashapon-machine/";
        }
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http")) {
            blindBoxItem.setVisibility(View.VISIBLE);
            // Copies the URL into an effectively final local so the lambda can capture it.
            String pageUrl = url;
            blindBoxItem.setOnClickListener(view -> openBlindBoxPage(pageUrl, view));
        } else {
            blindBoxItem.setVisibility(View.GONE);
        }
    }

    private void openBlindBoxPage(String url, View view) {
        // The web page opens only after a successful login; failure does nothing.
        LoginGuideDialog.showLoginDialog(getContext(), new LoginResultListener() {
            @Override
            public void onLoginSuccess() {
                BannerRoute.openWebView(getContext(), url, true, "");
            }

            @Override
            public void onLoginFail() {

            }
        });
    }

    private void updateTaskItem() {
        if (taskItem == null) {
            return;
        }
        boolean show = CashEntranceHelper.isAppCashShow();
        taskItem.setVisibility(show ? View.VISIBLE : View.GONE);
        if(show){
            // The exposure count fires on every refresh that shows the tile, so it fires again
            // each time the page becomes visible.
            CountUtil.doShow(1, 3472);
        }
    }

    private void updatePetItem() {
        if (petItem == null) {
            return;
        }
        // Both switches checked by isCatAdEnabled must be on, or the tile is hidden.
        boolean show = isCatAdEnabled();
        if (show) {
            petItem.setVisibility(View.VISIBLE);
            if (null != renderAd) {
                // The ad is bound into the pet tile on every refresh that finds a loaded ad. Only
                // ad clicks are counted; onAdShow is empty.
                CatAdManagerHolder.getInstance().bindCatNativeRenderAd(renderAd, getActivity(), petItem, new CatAdListener() {
                    @Override
                    public void onAdClick() {
                        CountUtil.doClick(4, 3500);
                    }

                    @Override
                    public void onAdShow(BDAdvanceNativeRenderItem infoItem) {

                    }
                });
            }
        } else {
            petItem.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_welfare;
    }

    private void applyTitleBarPadding() {
        // The bar padding is applied only when the host is a BaseActivity; other hosts leave the
        // title bar unpadded.
        View titleBar = mRootView.findViewById(R.id.id_title_ll);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setBarPadding(titleBar);
        }
    }

    private void updateMakePortraitItem() {
        if (makePortraitItem == null) {
            return;
        }
        // A null config hides the tile. Otherwise the entrance icon and name both come from the
        // config on each refresh.
        AppMakeExpressionConfig config = ConfigUtils.getAppMakeExpressionConfig();
        if (config != null) {
            makePortraitItem.setVisibility(View.VISIBLE);
            makePortraitItem.setIcon(config.entranceIcon);
            makePortraitItem.setName(config.entranceName);
        } else {
            makePortraitItem.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the A/B flag and the app config both allow the ad. Either one being
     * off returns false.
     */
    private static boolean isCatAdEnabled() {
        if (!ABTestUtils.isCatAdShow()) {
            return false;
        }
        if (!ConfigUtils.isAppCatAdShow()) {
            return false;
        }
        return true;
    }

    private void loadCatAd() {
        CatAdManagerHolder.getInstance().loadCatNativeRenderAd(getActivity(), "YOUR_AD_POSITION_ID", new CatAdLoadListener() {
            @Override
            public void onAdLoad(BDAdvanceNativeRenderItem list) {
                // The loaded item is kept for updatePetItem to bind on its next run.
                renderAd = list;
            }
        });
    }

    private void releaseRenderAd() {
        if (renderAd != null) {
            try {
                // An exception from destroy is printed and swallowed, so renderAd is still cleared
                // afterwards.
                renderAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field stops a later refresh from binding the destroyed ad and stops a
            // second destroy.
            renderAd = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseRenderAd();
    }
}
