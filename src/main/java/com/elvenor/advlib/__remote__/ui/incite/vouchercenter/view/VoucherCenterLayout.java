/*
 * Builds the voucher center page from LiveData held by VoucherCenterViewModel, using four section
 * layouts (head, king kong, ci liu and common tasks) that are created once and refilled on each
 * rebuild. The constructor creates the sections, then initView looks up views by string id, wires
 * clicks, registers the observers and only then sets isFirstRequest. Initial data drives the
 * loading, error and content states; on success it either builds the page at once or hands a slot
 * id on so the ci liu observer builds it. requestCiLiuTaskCount is shared by the ci liu observer
 * and updateTotalUI, and decides whether a ci liu result rebuilds the whole page or only refreshes
 * that section.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.base.mvvm.Status;
import com.elvenor.advlib.__remote__.core.proto.utils.ListUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterCiLiuData;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterUserDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterAdTaskListItem;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterInitialData;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;

public class VoucherCenterLayout extends BaseVoucherLayout {

    /**
     * Passed to the base constructor as its layout name, together with isTabType and the model.
     */
    private static final String Voucher_Center_Layout = "vouchercenter";

    protected View mView;

    /**
     * The four section layouts share the activity, bundle and model; setUpContentView detaches and
     * re-adds their views on every rebuild instead of creating new ones.
     */
    @NonNull
    private final VoucherCenterHeadLayout mHeadLayout;
    @NonNull
    private final VoucherCenterKingKongLayout mKingKongLayout;
    @NonNull
    private final VoucherCenterCiLiuLayout mCiLiuLayout;
    @NonNull
    private final VoucherCenterCommonLayout mCommonLayout;
    /**
     * Container whose children are all removed and added again, in section order, by
     * setUpContentView.
     */
    @NonNull
    private LinearLayout mContentView;
    /**
     * Full-page area shown for the first-request loading state and for errors, and hidden once
     * content is built.
     */
    @NonNull
    private View mBaseRefreshLayout;
    private View mLoadingView;
    private View mErrorView;
    private View mRefreshButton;
    private View mContentScrollView;
    private TextView mTvRule;

    /**
     * Inline loading tip shown over existing content on non-first loads; it is also handed to the
     * king kong and common sections.
     */
    private LinearLayout mLoadingTipDialog;

    /**
     * The sections are built before initView is called so that the observers registered there and
     * setUpContentView can use them.
     */
    public VoucherCenterLayout(FragmentActivity activity, Bundle data, @NonNull VoucherCenterViewModel model, boolean isTabType) {
        super(activity, data, Voucher_Center_Layout, isTabType, model);
        VoucherCenterTraceHelper.log("VoucherCenterLayout VoucherCenterLayout");
        mHeadLayout = new VoucherCenterHeadLayout(activity, data, isTabType, model);
        mKingKongLayout = new VoucherCenterKingKongLayout(activity, data, isTabType, model);
        mCiLiuLayout = new VoucherCenterCiLiuLayout(activity, data, isTabType, model);
        mCommonLayout = new VoucherCenterCommonLayout(activity, data, isTabType, model);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        VoucherCenterTraceHelper.log("VoucherCenterLayout initView");
        // Views must be found before initViewBehavior, since the observers change their
        // visibility.
        mContentView = (LinearLayout) findViewById("contentView");
        mBaseRefreshLayout = findViewById("baseRefreshLayout");
        mLoadingView = findViewById("loadLayout");
        mLoadingTipDialog = (LinearLayout) findViewById("llVideoRequestLoading");
        mErrorView = findViewById("errorLayout");
        mRefreshButton = findViewById("refreshBtn");
        mContentScrollView = findViewById("scrollView");
        mTvRule = (TextView) findViewById("tvRule");
        initClickListener();
        initViewBehavior();

        //由父view控制call初始化请求，放到注册订阅之后进行
        mVoucherCenterViewModel.isFirstRequest.setValue(true);
        mVoucherCenterViewModel.isLoading = true;
    }

    /**
     * Left empty, so a successful voucher add changes nothing on this page.
     */
    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData data) {
    }

    private void initClickListener() {
        // The retry button asks for a first-type request again, as initView does, setting
        // isLoading alongside it.
        if (mRefreshButton != null)
            mRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVoucherCenterViewModel.isFirstRequest.setValue(true);
                    mVoucherCenterViewModel.isLoading = true;
                }
            });

        if (mTvRule != null)
            mTvRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking before initial data has arrived, or when taskRule is empty, does
                    // nothing.
                    if (mVoucherCenterViewModel.initialData.getValue() != null && mVoucherCenterViewModel.initialData.getValue().getData() != null) {
                        String rule = mVoucherCenterViewModel.initialData.getValue().getData().getTaskRule();
                        if (!TextUtils.isEmpty(rule)) {
                            // Collapses each doubled backslash followed by n into a single
                            // backslash followed by n before the rule text is shown.
                            rule = rule.replace("\\\\n", "\\n");
                            showDialog("vouchercenterruledialog", false, 0, rule);
                            VoucherCenterTraceHelper.trace("点击提现券查看规则");
                            VoucherCenterTraceHelper.report("VOUCHER_CLICK_RULE");
                        }
                    }
                }
            });
    }

    private void initViewBehavior() {
        //请求初始化信息
        initConfigInfoBehavior();

        //处理补次留相关信息
        initCiLiuBehavior();

        //处理用户券数相关信息
        initVoucherInfoBehavior();
    }

    private void initVoucherInfoBehavior() {
        // Only SUCCESS updates the voucher count in the head section; LOADING, ERROR and null are
        // ignored.
        mVoucherCenterViewModel.voucherUserBean.observe(mActivity, new Observer<Resource<VoucherCenterUserDTO.VoucherCenterUserData>>() {
            @Override
            public void onChanged(@Nullable Resource<VoucherCenterUserDTO.VoucherCenterUserData> voucherCenterUserDataResource) {
                if (voucherCenterUserDataResource != null) {
                    if (voucherCenterUserDataResource.getStatus() == Status.SUCCESS) {
                        mHeadLayout.updateVoucherCount(voucherCenterUserDataResource.getData());
                    }
                }
            }
        });
    }

    public void updateVoucherCount() {
        // Only sets the flag; any new count reaches the page through the voucherUserBean observer.
        mVoucherCenterViewModel.isNeedUpdateVoucher.setValue(true);
    }

    public void updateTotalUI() {
        //强制刷新页面
        requestCiLiuTaskCount = 0;
        // Set to false, unlike the retry button, so the reload is asked for as a non-first
        // request.
        mVoucherCenterViewModel.isFirstRequest.setValue(false);
        mVoucherCenterViewModel.isLoading = true;
    }

    private void initConfigInfoBehavior() {
        mVoucherCenterViewModel.initialData.observe(mActivity, new Observer<Resource<VoucherCenterInitialData>>() {
            @Override
            public void onChanged(@Nullable Resource<VoucherCenterInitialData> voucherCenterInitialBeanResource) {
                if (voucherCenterInitialBeanResource == null) {
                    VoucherCenterTraceHelper.log("请求页面初始化数据 voucherCenterInitialBeanResource = null");
                    return;
                }
                switch (voucherCenterInitialBeanResource.getStatus()) {
                    case LOADING:
                        VoucherCenterTraceHelper.log("请求页面初始化数据 Status = LOADING");

                        //首次请求显示刷新页的加载布局,否则显示loadingTips
                        VoucherCenterInitialData emptyData = voucherCenterInitialBeanResource.getData();
                        // LOADING with null data changes no views.
                        if (emptyData != null) {
                            if (emptyData.isFirstRequest()) {
                                mBaseRefreshLayout.setVisibility(View.VISIBLE);
                                mLoadingView.setVisibility(View.VISIBLE);
                                mErrorView.setVisibility(View.GONE);
                                mContentScrollView.setVisibility(View.GONE);
                            } else {
                                mBaseRefreshLayout.setVisibility(View.GONE);
                                mLoadingView.setVisibility(View.GONE);
                                mErrorView.setVisibility(View.GONE);
                                mContentScrollView.setVisibility(View.VISIBLE);
                                mLoadingTipDialog.setVisibility(View.VISIBLE);
                            }
                        }

                        break;

                    case SUCCESS:
                        // isLoading is cleared here only on success.
                        mVoucherCenterViewModel.isLoading = false;
                        VoucherCenterInitialData data = voucherCenterInitialBeanResource.getData();
                        // Null data on success leaves the views as the LOADING branch set them.
                        if (data != null) {
                            //记录服务器当前的时间
                            mVoucherCenterViewModel.serverTimeInSecond = data.getCurrentTime();
                            VoucherCenterTraceHelper.log("请求页面初始化数据 Status = SUCCESS 开始请求补次留数据");
                            //补次留数据
                            VoucherCenterAdTaskListItem ciLiuTask = data.getCiLiuTask();
                            // With no ci liu task the page is built here at once, without that
                            // section. With quota left (for example
                            // limit 3, completed 2) the slot id is handed on and the page is built
                            // by the ci liu observer. With limit 3 and completed 3 it is built
                            // here at once, without that section.
                            if (ciLiuTask != null && ciLiuTask.getDailyLimit() > ciLiuTask.getCompletedTimes()) {
                                mVoucherCenterViewModel.ciLiuSlotId.setValue(data.getCiLiuSlotId());
                            } else {
                                setUpContentView(false);
                            }
                        }
                        break;

                    case ERROR:
                        VoucherCenterTraceHelper.log("请求页面初始化数据 Status = ERROR");
                        //异常处理
                        mBaseRefreshLayout.setVisibility(View.VISIBLE);
                        mLoadingView.setVisibility(View.GONE);
                        mErrorView.setVisibility(View.VISIBLE);
                        mContentScrollView.setVisibility(View.GONE);
                        mLoadingTipDialog.setVisibility(View.GONE);
                        break;

                }
            }
        });
    }

    /**
     * Example: first SUCCESS makes it 1 and builds the page; a second SUCCESS makes it 2 and only
     * refreshes the ci liu section. ERROR also counts, so an error after the first build does
     * nothing, and an error that comes first builds the page without that section.
     */
    private int requestCiLiuTaskCount;//补次留数据多次回调时，只在第一次回调中创建页面

    private void initCiLiuBehavior() {
        mVoucherCenterViewModel.ciLiuData.observe(mActivity, new Observer<Resource<VoucherCenterCiLiuData>>() {
            @Override
            public void onChanged(Resource<VoucherCenterCiLiuData> voucherCenterCiLiuBeanResource) {
                VoucherCenterTraceHelper.log("请求补次留数据 ciLiuData onChanged");
                if (voucherCenterCiLiuBeanResource != null) {
                    switch (voucherCenterCiLiuBeanResource.getStatus()) {
                        case SUCCESS:
                            //请求到补次留数据
                            mLoadingTipDialog.setVisibility(View.GONE);
                            requestCiLiuTaskCount++;
                            if (requestCiLiuTaskCount == 1) {
                                VoucherCenterTraceHelper.log("请求补次留数据 Status = SUCCESS");
                                setUpContentView(true);
                            } else {
                                //更新视图
                                if (voucherCenterCiLiuBeanResource.getData() != null) {
                                    // The refresh pairs the new ci liu data with the ci liu task
                                    // from the current initial data.
                                    mCiLiuLayout.setUpView(mVoucherCenterViewModel.initialData.getValue().getData().getCiLiuTask(), voucherCenterCiLiuBeanResource.getData());
                                }
                            }
                            break;

                        case LOADING:
                            // LOADING leaves the views as they are; the tip stays as the initial
                            // data observer set it.
                            VoucherCenterTraceHelper.log("请求补次留数据 Status = LOADING");
                            //do nothing
                            break;

                        case ERROR:
                            mLoadingTipDialog.setVisibility(View.GONE);

                            requestCiLiuTaskCount++;
                            if (requestCiLiuTaskCount == 1) {
                                VoucherCenterTraceHelper.log("请求补次留数据 Status = ERROR msg= " + voucherCenterCiLiuBeanResource.getMessage());
                                //没有补次留数据
                                setUpContentView(false);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the page as head, king kong, optional ci liu, then common tasks; isNeedSetUpCiLiu
     * is true only when called from the ci liu observer.
     */
    private void setUpContentView(boolean isNeedSetUpCiLiu) {
        mContentView.removeAllViews();
        mLoadingTipDialog.setVisibility(View.GONE);
        mBaseRefreshLayout.setVisibility(View.GONE);
        mContentScrollView.setVisibility(View.VISIBLE);
        mTvRule.setVisibility(View.VISIBLE);

        // This guard runs after the visibility changes, so with no initial data the scroll view
        // and rule link show over an empty container.
        if (mVoucherCenterViewModel.initialData == null ||
                mVoucherCenterViewModel.initialData.getValue() == null ||
                mVoucherCenterViewModel.initialData.getValue().getData() == null) {
            return;
        }
        VoucherCenterInitialData initialData = mVoucherCenterViewModel.initialData.getValue().getData();
        if (initialData != null) {
            //头部的布局
            mHeadLayout.setUpView(initialData.getInitialVoucherCount());
            mContentView.addView(mHeadLayout.getView());
            VoucherCenterTraceHelper.log("添加顶部布局完成");

            //金刚位的布局
            mKingKongLayout.setUpView(initialData.getAdTaskList(), mLoadingTipDialog);
            mContentView.addView(mKingKongLayout.getView());
            VoucherCenterTraceHelper.log("添加四大金刚位布局完成");

            //补次留布局 与 普通信息流布局 刷新逻辑不一致
            if (isNeedSetUpCiLiu) {
                //补次留数据不为空 并且没有错误
                if (mVoucherCenterViewModel.ciLiuData.getValue() == null) {
                    VoucherCenterTraceHelper.log("未添加补次留布局");
                } else {
                    if (mVoucherCenterViewModel.ciLiuData.getValue().getStatus() == Status.SUCCESS) {
                        VoucherCenterCiLiuData ciLiuData = mVoucherCenterViewModel.ciLiuData.getValue().getData();
                        if (ciLiuData == null || ListUtils.getListSize(ciLiuData.getCiLiuData()) <= 0) {
                            //数据为空，不显示此模块
                        } else {
                            //更新信息
                            mCiLiuLayout.setUpView(initialData.getCiLiuTask(), ciLiuData);
                            mContentView.addView(mCiLiuLayout.getView());
                            VoucherCenterTraceHelper.log("添加补次留布局完成");
                        }
                    } else if (mVoucherCenterViewModel.ciLiuData.getValue().getStatus() == Status.ERROR) {
                        VoucherCenterTraceHelper.log("未添加补次留布局");
                    }
                }
            } else {
                VoucherCenterTraceHelper.log("未添加补次留布局");
            }

            //普通任务列表布局
            mCommonLayout.setUpView(initialData.getCommonTaskList(), mLoadingTipDialog);
            mContentView.addView(mCommonLayout.getView());
            VoucherCenterTraceHelper.log("添加日常任务布局完成");
        }
    }

    @Override
    public void onDestroy() {
        // Tears down the base first, then each of the four sections in page order.
        super.onDestroy();
        mHeadLayout.onDestroy();
        mKingKongLayout.onDestroy();
        mCiLiuLayout.onDestroy();
        mCommonLayout.onDestroy();
    }
}
