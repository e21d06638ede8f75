/*
 * Provides the shared row for a voucher-center task: the base class inflates the layout named by
 * Voucher_Common_Layout, initView finds the title, subtitle, icon, completion and divider views,
 * and setUpView fills them from a VoucherCenterAdTaskListItem. Callers pass the task data through
 * setTaskListItemData. It binds the text and icon, then branches on the uncompleted-task count:
 * rows with nothing left get the completed handling, while rows with work left get click handling,
 * LiveData observation and the uncompleted handling. Subclasses supply those four task-specific
 * steps as abstract hooks and share the protected views, the timer and the icon name constants.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.utils.StringUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoaderHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterAdTaskListItem;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;
import com.elvenor.advlib.__remote__.ui.utils.PlayUtils;

/**
 * 描述 ： 常用任务Item项
 */
public abstract class VoucherCenterCommonItem extends BaseVoucherLayout {

    /**
     * Layout resource name handed to the base constructor; initView later resolves the child views
     * from it by id name.
     */
    private static final String Voucher_Common_Layout = "voucherlistitem";

    /**
     * Base path that setUpView, and subclasses resetting their icon, prepend to one of the Icon_
     * file names below.
     */
    protected static final String Image_Url_Prefix = "https://cdn.adsdk.example/nsdk/res/imgstatic/";
    protected static final String Icon_LandPage = "coupon_center_landpage_icon.png";
    protected static final String Icon_Interaction = "coupon_center_interaction_icon.png";
    protected static final String Icon_Video = "coupon_center_video_icon.png";
    protected static final String Icon_LaXin = "coupon_center_laxin_icon.png";
    private static final String Icon_Sign = "coupon_center_sign_icon.png";
    private static final String Icon_HuDong = "coupon_center_reward_icon.png";

    /**
     * Public so subclasses can show the same completed-for-today wording; setUpView repeats the
     * same text inline for ad type 11.
     */
    public static final String LaHuoDoudiCompleteTitle = "今日任务完成";
    public static final String LaHuoDoudiCompleteSubTitle = "今日任务完成，明日再来";

    protected TextView mTvTitle, mTvTitleTip, mTvSubTitle, mTvTaskUnComplete, mTvTaskComplete;
    protected LinearLayout mLoadingTipDialog, llTaskComplete;
    protected ImageView mIvCommonIcon,mIvHandTip;
    protected View mDividerView;

    protected PlayUtils playUtils;
    protected VoucherCenterAdTaskListItem backendInteractionTaskData;
    /**
     * Never assigned in this class; onDestroy cancels it when a subclass has set it, so a running
     * countdown does not outlive the row.
     */
    protected CountDownTimer mTimer;
    protected int mTaskId;

    public VoucherCenterCommonItem(@NonNull FragmentActivity context, @Nullable Bundle savedInstanceState, boolean isTabType, @NonNull VoucherCenterViewModel voucherCenterViewModel) {
        super(context, savedInstanceState, Voucher_Common_Layout, isTabType, voucherCenterViewModel);
        // Runs after the base constructor has received the layout name, so the id lookups in
        // initView have a layout to search.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mTvTitle = (TextView) findViewById("tvTitle");
        mTvTitleTip = (TextView) findViewById("tvVoucherNum");
        mTvSubTitle = (TextView) findViewById("tvSubTitle");
        mIvCommonIcon = (ImageView) findViewById("ivCommonIcon");
        mTvTaskUnComplete = (TextView) findViewById("tvTaskUnComplete");
        llTaskComplete = (LinearLayout) findViewById("llTaskComplete");
        mTvTaskComplete = (TextView) findViewById("tvTaskComplete");
        mDividerView = findViewById("ivDivider");
    }

    /**
     * 把上层数据逐层向下传递
     *
     * @param inciteVideoTaskData   激励视频任务数据
     * @param interactionTaskData   互动任务数据（后台下发）
     * @param loadingTipDialog      加载中弹窗
     * @param isLastItem            是否是最后一项
     */
    public void setTaskListItemData(@NonNull VoucherCenterAdTaskListItem inciteVideoTaskData,
                                    @NonNull VoucherCenterAdTaskListItem interactionTaskData, @NonNull LinearLayout loadingTipDialog, boolean isLastItem) {
        // All three arguments are stored before delegating, because the subclass hooks run inside
        // the delegated call and can read mLoadingTipDialog or backendInteractionTaskData; only
        // the incentive-video item is bound to this row's views.
        taskListItemData = inciteVideoTaskData;
        mLoadingTipDialog = loadingTipDialog;
        backendInteractionTaskData = interactionTaskData;
        setTaskListItemData(inciteVideoTaskData, isLastItem);
    }

    protected void setTaskListItemData(@NonNull VoucherCenterAdTaskListItem taskListItemData, boolean isLastItem) {
        // Hands the item to the base class before any view is bound from it.
        super.setTaskListItemData(taskListItemData);
        setUpView();
        // The last row in the list hides its divider.
        mDividerView.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        int taskCount = taskListItemData.getUnCompleteTaskCount();
        // A count of zero or below counts as complete; for example, a task with 0 left never
        // reaches the listener and observer setup, so completed rows get no click handling from
        // the hooks.
        if (taskCount <= 0) {
            llTaskComplete.setVisibility(View.VISIBLE);
            mTvTaskUnComplete.setVisibility(View.GONE);
            // 任务完成处理
            setTaskCompleteProcess();
        } else {
            // Listeners and observers are installed before setTaskUnCompleteProcess, so a request
            // a subclass starts in that hook already has an observer waiting for its result.
            initClickListener();
            initLiveDataObserver();
            // 任务未完成处理
            setTaskUnCompleteProcess();
        }
    }

    /**
     * 初始化 listener
     */
    private void initClickListener() {
        // The completed area only logs the click and starts no action.
        llTaskComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoucherCenterTraceHelper.trace("点击了已完成按钮，当前任务ID = " + taskListItemData.getId());
            }
        });
        // Sent while the listeners are being installed, before the subclass wires its own click
        // handling.
        VoucherCenterTraceHelper.report("CLICK_TASK_" + taskListItemData.getId() + "_ON_COMPLETE");
        initChildClickListener();
    }

    /**
     * 初始化view处理
     */
    protected void setUpView() {
        mTvTitle.setText(taskListItemData.getTitle());
        mTvSubTitle.setText(taskListItemData.getDesc());
        // Shows the ticket reward followed by a plus sign; for example, a ticket value of 5
        // displays as 5+.
        mTvTitleTip.setText(taskListItemData.getTitleTicket() + "+");
        mTvTaskUnComplete.setText(taskListItemData.getSubStartTitle());
        int taskCount = taskListItemData.getUnCompleteTaskCount();
        // Picks between the start button and the completed area using the same count that
        // setTaskListItemData later branches on.
        if (taskCount > 0) {
            mTvTaskUnComplete.setVisibility(View.VISIBLE);
            llTaskComplete.setVisibility(View.GONE);
        } else {
            mTvTaskUnComplete.setVisibility(View.GONE);
            llTaskComplete.setVisibility(View.VISIBLE);
        }

        // 按广告类型选择图标
        String iconUrlSuffix = "";
        // Maps the ad type to an icon file name; types 11 and 33 share one icon, and a type not
        // listed appends no file name.
        switch (taskListItemData.getAdType()) {
            case 2:
                iconUrlSuffix = Icon_Interaction;
                break;
            case 4:
                iconUrlSuffix = Icon_Video;
                break;
            // Type 11 also rewrites the texts: while tasks remain, the description is formatted
            // with a generic app word, otherwise the completed wording replaces both title and
            // subtitle.
            case 11:
                iconUrlSuffix = Icon_LaXin;
                if (taskCount > 0) {
                    mTvSubTitle.setText(StringUtils.safeFormat(taskListItemData.getDesc(), "应用"));
                } else {
                    mTvTitle.setText("今日任务完成");
                    mTvSubTitle.setText("今日任务完成，明日再来");
                }
                break;
            case 33:
                iconUrlSuffix = Icon_LaXin;
                break;
            case 44:
                iconUrlSuffix = Icon_HuDong;
                break;
            case 55:
                iconUrlSuffix = Icon_LandPage;
                break;
            case 66:
                iconUrlSuffix = Icon_Sign;
                break;
            default:
                break;
        }
        // Runs before the subclass hooks, so a hook or a later ad update can still replace this
        // icon.
        ImageLoaderHelper.with()
                .url(Image_Url_Prefix + iconUrlSuffix)
                .into(mIvCommonIcon);
    }

    private void initLiveDataObserver() {
        // Only delegates to the subclass hook.
        initChildLiveDataObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer may never have been created, hence the null check.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 任务完成，界面处理
     * 各种任务界面处理不一样
     */
    protected abstract void setTaskCompleteProcess();

    /**
     * 任务未完成，界面处理
     * 各种任务界面处理不一样
     */
    protected abstract void setTaskUnCompleteProcess();

    /**
     * 初始化 子任务的点击监听
     */
    protected abstract void initChildClickListener();

    /**
     * 初始化 子任务的liveData
     */
    protected abstract void initChildLiveDataObserver();

    /**
     * Stores a hand-tip image supplied by a subclass; this class does nothing else with it.
     */
    protected void setIvHandTip(ImageView ivHandTip){
        mIvHandTip = ivHandTip;
    }
}
