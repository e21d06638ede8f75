/*
 * Drives one voucher-center tile that switches between four looks, tracked in mTaskState: a
 * reward-video offer, a countdown bubble, an app icon for a LaHuo ad, and a done state. The
 * constructor registers with EventBus, but nothing is shown until setTaskListItemData stores the
 * video and LaHuo task items, picks the starting look, attaches click listeners and subscribes to
 * the ViewModel LiveData matching those task ids. Clicks and requestLaHuoAdsObject write slot ids
 * into ViewModel LiveData, and the observers on the ad-result LiveData either play a reward video
 * or switch to the app icon. Add-voucher events reaching update() move the tile to its next look.
 * currentIntervalRemainSecond, shared by the visible timer mTimer and the hidden timer
 * mBackendTimer, decides whether that look is a countdown or the video offer.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.core.MultiAdObject;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.chain.ClickBehaviorConfig;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.StringUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoaderHelper;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base.EventObserver;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base.Function;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddVoucherBean;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterAdTaskListItem;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;
import com.elvenor.advlib.__remote__.ui.utils.PlayUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 描述：优惠券中心金刚位视图
 */
public class VoucherCenterKingKongItem extends BaseVoucherLayout implements PlayUtils.OnPlayFinishCallback, Observer {
    
    /**
     * Layout name given to the base constructor; initView then finds child views by string id
     * names within it.
     */
    private static final String Voucher_KingKong_Item_Layout = "voucherkingkongitem";
    
    /**
     * Joined with the formatted count suffix in showInciteVideoUI to build the image address for
     * the ticket count.
     */
    private static final String Image_Url_Prefix = "https://cdn.adsdk.example/nsdk/res/imgstatic/";
    /**
     * The %1s slot takes the video task's ticket count, so a count of 3 gives
     * coupon_center_number_3.png.
     */
    private static final String Image_Url_Count_Suffix = "coupon_center_number_%1s.png";
    
    /**
     * 是不是Tab页面调用
     */
    private boolean isTabType;
    
    /**
     * 金刚位拉活ads对象
     */
    @Nullable
    private AdsObject mLaHuoAdsObject;
    
    /**
     * 当前拉活任务的数据
     */
    private VoucherCenterAdTaskListItem mLaHuoItemData;
    
    /**
     * 当前激励视频任务的数据
     */
    @NonNull
    private VoucherCenterAdTaskListItem mVideoItemData;
    
    /**
     * 任务图标
     */
    private ImageView mIvAppIcon;
    
    /**
     * 金刚位appIcon容器
     */
    private LinearLayout mLlAppIcon;
    
    /**
     * 可得券数字图片
     */
    private ImageView mIvWithdrawCount;
    
    /**
     * 金刚位气泡容器
     */
    private FrameLayout mFlKingKongBubble;
    
    /**
     * 金刚位气泡内容
     */
    private TextView mTvBubbleContent;
    
    /**
     * 当前金刚位任务状态：1 激励视频，2 拉活，3 倒计时，4 已完成
     */
    private int mTaskState;
    
    /**
     * 金刚位底部文案
     */
    private TextView tvKingKongBottomText;
    
    /**
     * 当前金刚位可得券信息容器
     */
    private LinearLayout mLlKingKongWithdrawInfo;
    
    /**
     * 当前拉活任务的播放工具类
     */
    private PlayUtils playUtils;
    
    /**
     * 激励视频加载过程中提示容器
     */
    private LinearLayout mLoadingTipDialog;
    
    /**
     * Visible countdown whose ticks redraw the bubble text. beginShowCountDown replaces it, and
     * showLaHuoUI, showTaskCompleteUI and onDestroy cancel it so it cannot redraw over another
     * look.
     */
    private CountDownTimer mTimer;
    
    /**
     * Hidden countdown started by showLaHuoUI. It keeps currentIntervalRemainSecond falling while
     * the app icon is shown, and brings back the video offer when the wait ends.
     */
    private CountDownTimer mBackendTimer;
    
    /**
     * Seconds left before the video task can be taken again; 0 or less means no wait. It is
     * written by updateView, the video add-voucher handler and both timers' ticks. The ERROR
     * branches, the LaHuo handlers and startInstallCountDown read it to choose between the
     * countdown and the video offer.
     */
    private int currentIntervalRemainSecond;
    
    /**
     * initView runs after the super call so the view fields are set before any data arrives. The
     * EventBus registration lets update() receive messages, and onDestroy removes it.
     */
    public VoucherCenterKingKongItem(@NonNull FragmentActivity mContext, @Nullable Bundle arguments, boolean isTabType, @NonNull VoucherCenterViewModel viewModel) {
        super(mContext, arguments, Voucher_KingKong_Item_Layout, isTabType, viewModel);
        this.isTabType = isTabType;
        initView();
        EventBus.get().register(this);
    }
    
    @Override
    protected void initView() {
        super.initView();
        this.mFlKingKongBubble = (FrameLayout) findViewById("flKingKongBubble");
        this.mLlKingKongWithdrawInfo = (LinearLayout) findViewById("llKingKongWithdrawInfo");
        this.mLlAppIcon = (LinearLayout) findViewById("llAppIcon");
        this.mIvWithdrawCount = (ImageView) findViewById("ivKingKongWithdrawCount");
        this.mIvAppIcon = (ImageView) findViewById("ivAppIcon");
        this.mTvBubbleContent = (TextView) findViewById("tvKingKongCountTime");
        this.tvKingKongBottomText = (TextView) findViewById("tvKingKongBottomText");
    }
    
    /**
     * Must be called before the tile shows anything. It keeps both task items and the shared
     * loading-tip view, then builds the look and the observers. A second call attaches another set
     * of click listeners and LiveData observers.
     */
    public void setTaskListItemData(@NonNull VoucherCenterAdTaskListItem videoItemData, @NonNull VoucherCenterAdTaskListItem laHuoItemData, LinearLayout mLoadingTipDialog) {
        super.setTaskListItemData(videoItemData, laHuoItemData);
        this.mVideoItemData = videoItemData;
        this.mLaHuoItemData = laHuoItemData;
        this.mLoadingTipDialog = mLoadingTipDialog;
        // updateView goes first: it picks the starting look and may already request a LaHuo ad.
        // The click listeners and the observers that receive ad results are attached after it.
        setUpView();
    }
    
    private void setUpView() {
        updateView();
        initClickListener();
        initLiveDataObserver();
    }
    
    /**
     * Attaches one observer, picked by LaHuo task id: 2, 15, 16 and 17 map to
     * kingKongLaHuoAdsObject1 to 4, and any other id attaches none. On SUCCESS with data the ad is
     * stored and the app icon is shown; a SUCCESS with null data changes nothing. On ERROR the
     * tile goes back to the countdown if time remains, otherwise to the video offer.
     */
    private void initLaHuoDataObserver() {
        switch (mLaHuoItemData.getId()) {
            case 2: {
                mVoucherCenterViewModel.kingKongLaHuoAdsObject1.observe(mActivity, new android.arch.lifecycle.Observer<Resource<AdsObject>>() {
                    @Override
                    public void onChanged(Resource<AdsObject> adsObjectResource) {
                        if (adsObjectResource != null) {
                            switch (adsObjectResource.getStatus()) {
                                case SUCCESS: {
                                    if (adsObjectResource.getData() != null) {
                                        // The stored ad is what the app-icon click,
                                        // startInstallCountDown and the PlayUtils built in
                                        // showLaHuoUI work on.
                                        mLaHuoAdsObject = adsObjectResource.getData();
                                        showLaHuoUI();
                                    }
                                    
                                }
                                break;
                                case ERROR: {
                                    
                                    // ERROR does not clear mLaHuoAdsObject; only the look changes.
                                    // For example, with 40 s left the countdown restarts at 40.
                                    if (currentIntervalRemainSecond > 0) {
                                        beginShowCountDown(currentIntervalRemainSecond);
                                    } else {
                                        showInciteVideoUI();
                                    }
                                    
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }
                });
                
            }
            break;
            // Same handling as id 2, bound to the second LaHuo result LiveData.
            case 15: {
                mVoucherCenterViewModel.kingKongLaHuoAdsObject2.observe(mActivity, new android.arch.lifecycle.Observer<Resource<AdsObject>>() {
                    @Override
                    public void onChanged(Resource<AdsObject> adsObjectResource) {
                        if (adsObjectResource != null) {
                            switch (adsObjectResource.getStatus()) {
                                case SUCCESS: {
                                    if (adsObjectResource.getData() != null) {
                                        mLaHuoAdsObject = adsObjectResource.getData();
                                        showLaHuoUI();
                                    }
                                    
                                }
                                break;
                                case ERROR: {
                                    if (currentIntervalRemainSecond > 0) {
                                        beginShowCountDown(currentIntervalRemainSecond);
                                    } else {
                                        showInciteVideoUI();
                                    }
                                    
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }
                });
                
            }
            break;
            // Same handling as id 2, bound to the third LaHuo result LiveData.
            case 16: {
                mVoucherCenterViewModel.kingKongLaHuoAdsObject3.observe(mActivity, new android.arch.lifecycle.Observer<Resource<AdsObject>>() {
                    @Override
                    public void onChanged(Resource<AdsObject> adsObjectResource) {
                        if (adsObjectResource != null) {
                            switch (adsObjectResource.getStatus()) {
                                case SUCCESS: {
                                    if (adsObjectResource.getData() != null) {
                                        mLaHuoAdsObject = adsObjectResource.getData();
                                        showLaHuoUI();
                                    }
                                    
                                }
                                break;
                                case ERROR: {
                                    if (currentIntervalRemainSecond > 0) {
                                        beginShowCountDown(currentIntervalRemainSecond);
                                    } else {
                                        showInciteVideoUI();
                                    }
                                    
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }
                });
                
            }
            break;
            // Same handling as id 2, bound to the fourth LaHuo result LiveData.
            case 17: {
                mVoucherCenterViewModel.kingKongLaHuoAdsObject4.observe(mActivity, new android.arch.lifecycle.Observer<Resource<AdsObject>>() {
                    @Override
                    public void onChanged(Resource<AdsObject> adsObjectResource) {
                        if (adsObjectResource != null) {
                            switch (adsObjectResource.getStatus()) {
                                case SUCCESS: {
                                    if (adsObjectResource.getData() != null) {
                                        mLaHuoAdsObject = adsObjectResource.getData();
                                        showLaHuoUI();
                                    }
                                    
                                }
                                break;
                                case ERROR: {
                                    if (currentIntervalRemainSecond > 0) {
                                        beginShowCountDown(currentIntervalRemainSecond);
                                    } else {
                                        showInciteVideoUI();
                                    }
                                    
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }
                });
                
            }
            break;
            default:
                break;
        }
    }
    
    /**
     * Observer for the first video slot, wrapped in EventObserver. LOADING shows the shared
     * loading tip. SUCCESS hides the tip and starts the reward video from the received
     * MultiAdObject. ERROR hides the tip and restores the video offer so the ticket area can be
     * tapped again. A null resource is ignored.
     */
    private void initKingKongVideoData1Observer() {
        // 金刚位视频1
        mVoucherCenterViewModel.kingKongVideoData1.observe(mActivity, new EventObserver<>(new Function<Resource<MultiAdObject>>() {
            @Override
            public void apply(Resource<MultiAdObject> videoResource) {
                if (videoResource != null) {
                    switch (videoResource.getStatus()) {
                        case LOADING: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.VISIBLE);
                                VoucherCenterTraceHelper.trace("激励视频请求中");
                            }
                        }
                        break;
                        case SUCCESS: {
                            // The hide-and-play steps sit inside the loading-tip null check, so a
                            // SUCCESS arriving while mLoadingTipDialog is null does not start the
                            // video.
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.GONE);
                                if (videoResource.getData() != null) {
                                    videoResource.getData().showRewardVideo(mActivity);
                                }
                                VoucherCenterTraceHelper.trace("第一个位置激励视频请求成功，开始进入激励视频页面");
                            }
                        }
                        break;
                        case ERROR: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.GONE);
                            }
                            // The failure trace and the return to the video offer run even when no
                            // loading-tip view was supplied.
                            VoucherCenterTraceHelper.trace("激励视频请求失败");
                            showInciteVideoUI();
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        }));
    }
    
    /**
     * Same flow as the first slot, bound to kingKongVideoData2; only the success trace text
     * differs.
     */
    private void initKingKongVideoData2Observer() {
        // 金刚位视频2
        mVoucherCenterViewModel.kingKongVideoData2.observe(mActivity, new EventObserver<>(new Function<Resource<MultiAdObject>>() {
            @Override
            public void apply(Resource<MultiAdObject> videoResource) {
                if (videoResource != null) {
                    switch (videoResource.getStatus()) {
                        case LOADING: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.VISIBLE);
                                VoucherCenterTraceHelper.trace("激励视频请求中");
                            }
                        }
                        break;
                        case SUCCESS: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.GONE);
                                if (videoResource.getData() != null) {
                                    videoResource.getData().showRewardVideo(mActivity);
                                }
                                VoucherCenterTraceHelper.trace("第二个位置激励视频请求成功，开始进入激励视频页面");
                            }
                        }
                        break;
                        case ERROR: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.GONE);
                            }
                            VoucherCenterTraceHelper.trace("激励视频请求失败");
                            showInciteVideoUI();
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        }));
    }
    
    /**
     * Same flow as the first slot, bound to kingKongVideoData3; only the success trace text
     * differs.
     */
    private void initKingKongVideoData3Observer() {
        // 金刚位视频3
        mVoucherCenterViewModel.kingKongVideoData3.observe(mActivity, new EventObserver<>(new Function<Resource<MultiAdObject>>() {
            @Override
            public void apply(Resource<MultiAdObject> videoResource) {
                if (videoResource != null) {
                    switch (videoResource.getStatus()) {
                        case LOADING: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.VISIBLE);
                                VoucherCenterTraceHelper.trace("激励视频请求中");
                            }
                        }
                        break;
                        case SUCCESS: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.GONE);
                                if (videoResource.getData() != null) {
                                    videoResource.getData().showRewardVideo(mActivity);
                                }
                                VoucherCenterTraceHelper.trace("第三个位置激励视频请求成功，开始进入激励视频页面");
                            }
                        }
                        break;
                        case ERROR: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.GONE);
                            }
                            VoucherCenterTraceHelper.trace("激励视频请求失败");
                            showInciteVideoUI();
                        }
                        break;
                        default:
                            break;
                    }
                    
                }
            }
        }));
    }
    
    /**
     * Same flow as the first slot, bound to kingKongVideoData4; only the success trace text
     * differs.
     */
    private void initKingKongVideoData4Observer() {
        // 金刚位视频4
        mVoucherCenterViewModel.kingKongVideoData4.observe(mActivity, new EventObserver<>(new Function<Resource<MultiAdObject>>() {
            @Override
            public void apply(Resource<MultiAdObject> videoResource) {
                if (videoResource != null) {
                    switch (videoResource.getStatus()) {
                        case LOADING: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.VISIBLE);
                                VoucherCenterTraceHelper.trace("激励视频请求中");
                            }
                        }
                        break;
                        case SUCCESS: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.GONE);
                                if (videoResource.getData() != null) {
                                    videoResource.getData().showRewardVideo(mActivity);
                                }
                                VoucherCenterTraceHelper.trace("第四个位置激励视频请求成功，开始进入激励视频页面");
                            }
                        }
                        break;
                        case ERROR: {
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.GONE);
                            }
                            VoucherCenterTraceHelper.trace("激励视频请求失败");
                            showInciteVideoUI();
                        }
                        break;
                        default:
                            break;
                    }
                    
                }
            }
        }));
    }
    
    /**
     * Attaches one video observer, picked by video task id: 1, 12, 13 and 14 map to slots 1 to 4.
     * For any other id no video result is handled by this tile.
     */
    private void initVideoDataObserver() {
        switch (mVideoItemData.getId()) {
            case 1: {
                initKingKongVideoData1Observer();
            }
            break;
            case 12: {
                initKingKongVideoData2Observer();
            }
            break;
            case 13: {
                initKingKongVideoData3Observer();
            }
            break;
            case 14: {
                initKingKongVideoData4Observer();
            }
            break;
            default:
                break;
        }
    }
    
    /**
     * The LaHuo and video subscriptions do not depend on each other. Each follows the id of the
     * task item it was set up with.
     */
    private void initLiveDataObserver() {
        initLaHuoDataObserver();
        initVideoDataObserver();
    }
    
    /**
     * Every message posted through EventBus lands here, and the cast expects each argument to be
     * an EventMsg. Only code 133 carrying VoucherCenterAddData goes further.
     */
    @Override
    public void update(Observable o, Object arg) {
        EventMsg msg = (EventMsg) arg;
        // 133：加券成功事件
        if (msg.what == 133) {
            if (msg.obj instanceof VoucherCenterAddDTO.VoucherCenterAddData) {
                VoucherCenterAddDTO.VoucherCenterAddData addData = (VoucherCenterAddDTO.VoucherCenterAddData) msg.obj;
                VoucherCenterTraceHelper.log("在金刚位监听到加券成功");
                // A tab copy and a non-tab copy of the same tile both receive the event; the tab
                // flag makes sure only the matching one reacts.
                if (addData.isTabType != isTabType) {
                    return;
                }
                // The event's task id is compared with the base class's taskListItemData and
                // backendTaskItemData. An event for another tile's tasks is ignored, so the toast
                // is shown once, by the owning tile.
                if (addData.getTaskId() == taskListItemData.getId() || addData.getTaskId() == backendTaskItemData.getId()) {
                    VoucherCenterTraceHelper.log("开始显示toast提示 ddData.taskId = " + addData.getTaskId() + ", 当前金刚位激励视频任务ID = " + taskListItemData.getId() + "， 当前金刚位拉活任务ID = "
                            + backendTaskItemData.getId());
                    showAddVoucherSuccessToast(addData.getAddTicket(), addData.getTaskId());
                    afterAddVoucherSuccess(addData);
                }
            }
        }
    }
    
    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData addData) {
        // A null mVideoItemData means setTaskListItemData has not run yet, so the event is
        // dropped.
        if (mVideoItemData == null || addData == null) {
            return;
        }
        // Routed by task id. The video task is checked first, and an id matching neither task
        // changes nothing.
        if (addData.taskId == mVideoItemData.getId()) {
            updateUIOnVideoAddVoucherSuccess(addData);
        } else if (addData.taskId == mLaHuoItemData.getId()) {
            updateUIOnLaHuoAddVoucherSuccess(addData);
        }
    }
    
    /**
     * Runs after a LaHuo reward. The completed count from the server replaces the local one, so
     * getUnCompleteTaskCount reflects it. For example, with 40 s of wait left and one LaHuo try
     * left, the countdown resumes at 40 and another ad is requested, whose arrival swaps the
     * countdown for the app icon.
     */
    private void updateUIOnLaHuoAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData addData) {
        VoucherCenterTraceHelper.log("--- updateUIOnLaHuoAddVoucherSuccess --- ");
        mLaHuoItemData.setCompletedTimes(addData.getCompletedTimes());
        VoucherCenterTraceHelper.log("拉活任务加券成功，currentIntervalRemainSecond = " + currentIntervalRemainSecond + "， mLaHuoItemData.getDailyLimit() = " + mLaHuoItemData.getDailyLimit()
                + "， 当前拉活完成次数 = " + addData.getCompletedTimes());
        // With no wait left, the video offer is shown even if LaHuo tries remain.
        if (currentIntervalRemainSecond > 0) {
            beginShowCountDown(currentIntervalRemainSecond);
            int laHuoTaskRemainCount = mLaHuoItemData.getUnCompleteTaskCount();
            if (laHuoTaskRemainCount > 0) {
                requestLaHuoAdsObject();
            }
        } else {
            showInciteVideoUI();
        }
    }
    
    /**
     * Any running mTimer is cancelled first so only one visible timer redraws the bubble.
     * mBackendTimer is not touched here.
     */
    private void beginShowCountDown(int countDownSecond) {
        VoucherCenterTraceHelper.log("开始显示倒计时 倒计时时间 = " + countDownSecond);
        if (this.mTimer != null) {
            mTimer.cancel();
        }
        // Seconds become milliseconds with one-second ticks, so 90 gives a 90000 ms timer.
        // CountDownTimer ticks right after start with just under 90000 ms left, so 89 is the first
        // value shown.
        mTimer = new CountDownTimer(countDownSecond * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are floored, so 1999 ms left gives 1. The switch back to the reward
                // video style is made here in onTick, when the floored value reaches 0, or in
                // onFinish below if no such tick arrives.
                currentIntervalRemainSecond = (int) (millisUntilFinished / 1000);
                if (currentIntervalRemainSecond == 0) {
                    showInciteVideoUI();
                } else {
                    showCountDownUI(currentIntervalRemainSecond);
                }
            }
            
            @Override
            public void onFinish() {
            
                // Set to 0 explicitly because the last tick can leave 1, floored from a little
                // over 1000 ms, and later branches test this value against 0.
                currentIntervalRemainSecond = 0;
                showInciteVideoUI();
            }
        };
        mTimer.start();
    }
    
    /**
     * Runs after a video reward. The server's completed count and last time are copied into the
     * task item before the remaining count is read, so the read sees this reward.
     */
    private void updateUIOnVideoAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData addData) {
        VoucherCenterTraceHelper.log("--- updateUIOnVideoAddVoucherSuccess --- ");
        mVideoItemData.setCompletedTimes(addData.getCompletedTimes());
        mVideoItemData.setLastTime(addData.getLastTime());
        VoucherCenterTraceHelper.log("当前金刚位激励视频剩余次数 = " + mVideoItemData.getUnCompleteTaskCount());
        // With every daily video try used, the tile goes to the done look and no LaHuo ad is
        // requested.
        if (mVideoItemData.getUnCompleteTaskCount() == 0) {
            showTaskCompleteUI();
        } else {
            int laHuoTaskRemainCount = mLaHuoItemData.getUnCompleteTaskCount();
            // The task item computes the wait from the new completed count and time values. The
            // result is also kept in currentIntervalRemainSecond so the ERROR and LaHuo paths can
            // resume from it.
            int countDownSecond = mVideoItemData.getTaskCountDownSecond(addData.getCompletedTimes(), addData.getLastTime(), addData.getLastTime());
            currentIntervalRemainSecond = countDownSecond;
            VoucherCenterTraceHelper.log("激励视频任务加券成功，countDownSecond = " + countDownSecond + " laHuoTaskRemainCount = " + laHuoTaskRemainCount);
            // For example, a wait of 60 s with two LaHuo tries left starts a 60 s countdown and
            // requests an ad. A wait of 0 or less shows the video offer at once.
            if (countDownSecond > 0) {
                beginShowCountDown(countDownSecond);
                if (laHuoTaskRemainCount > 0) {
                    requestLaHuoAdsObject();
                }
            } else {
                showInciteVideoUI();
            }
        }
        VoucherCenterTraceHelper.log("激励视频任务加券成功，更新UI显示");
    }
    
    /**
     * Start-up version of the video handler. The wait is computed from the item's own completed
     * count and last time against mVoucherCenterViewModel.serverTimeInSecond, and the result seeds
     * currentIntervalRemainSecond.
     */
    private void updateView() {
        // 初始化时，看当前激励视频任务是否已经完成，完成则展示已完成，未完成则根据倒计时显示不同UI
        if (mVideoItemData.getUnCompleteTaskCount() == 0) {
            // 任务已经完成
            showTaskCompleteUI();
        } else {
            // 任务未完成 显示对应金刚位的倒计时情况
            int currentIntervalSecond = mVideoItemData.getTaskCountDownSecond(mVideoItemData.getCompletedTimes(), mVoucherCenterViewModel.serverTimeInSecond, mVideoItemData.getLastTime());
            // Kept in the shared field so an ERROR or LaHuo path reached before the first tick
            // still sees the full wait.
            currentIntervalRemainSecond = currentIntervalSecond;
            String laHuoTaskRemainCount = mLaHuoItemData.getUnCompleteTaskCount() + "";
            VoucherCenterTraceHelper.log("初始化金刚位 " + getCurrentKingKongNumber() + " ，当前倒计时时间 = " + currentIntervalSecond + " 当前拉活次数剩余 =  " + laHuoTaskRemainCount);
            if (currentIntervalSecond > 0) {
                // 倒计时大于0 开始显示倒计时  拉活任务未完成时，开始请求拉活任务对应的AdsObject
                beginShowCountDown(currentIntervalSecond);
                if (mLaHuoItemData.getUnCompleteTaskCount() > 0) {
                    requestLaHuoAdsObject();
                }
            } else {
                // 没有倒计时 展示激励视频样式
                showInciteVideoUI();
            }
        }
    }
    
    /**
     * 当前金刚位第几个
     *
     * @return 当前金刚位对应第几个
     */
    private int getCurrentKingKongNumber() {
        // Used only in the start-up log line; ids outside the four known video ids give 0.
        int i = 0;
        switch (mVideoItemData.getId()) {
            case 1: {
                i = 1;
            }
            break;
            case 12: {
                i = 2;
            }
            break;
            case 13: {
                i = 3;
            }
            break;
            case 14: {
                i = 4;
            }
            break;
        }
        return i;
    }
    
    /**
     * Three listeners are set: the ticket area asks for a reward video, the app icon opens the
     * LaHuo ad, and the bubble text only reports taps.
     */
    private void initClickListener() {
        // Writes the pair of slot id and tab flag into the kingKongVideoSlotIdN LiveData that
        // matches the video task id, and reports the click. Ids other than 1, 12, 13 and 14 do
        // nothing.
        mLlKingKongWithdrawInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoucherCenterTraceHelper.trace("点击金刚位看激励视频，当前任务ID = " + mVideoItemData.getId() + "，栏位ID = " + mVideoItemData.getSlotId());
                switch (mVideoItemData.getId()) {
                    case 1: {
                        mVoucherCenterViewModel.kingKongVideoSlotId1.setValue(new Pair<>(mVideoItemData.getSlotId(), isTabType));
                        VoucherCenterTraceHelper.report("VOUCHER_CLICK_KINGKONG_VIDEO_1");
                        VoucherCenterTraceHelper.trace("点击第1个金刚位，开始请求激励视频");
                        break;
                    }
                    case 12: {
                        mVoucherCenterViewModel.kingKongVideoSlotId2.setValue(new Pair<>(mVideoItemData.getSlotId(), isTabType));
                        VoucherCenterTraceHelper.report("VOUCHER_CLICK_KINGKONG_VIDEO_2");
                        VoucherCenterTraceHelper.trace("点击第2个金刚位，开始请求激励视频");
                        break;
                    }
                    case 13: {
                        mVoucherCenterViewModel.kingKongVideoSlotId3.setValue(new Pair<>(mVideoItemData.getSlotId(), isTabType));
                        VoucherCenterTraceHelper.report("VOUCHER_CLICK_KINGKONG_VIDEO_3");
                        VoucherCenterTraceHelper.trace("点击第3个金刚位，开始请求激励视频");
                        break;
                    }
                    case 14: {
                        mVoucherCenterViewModel.kingKongVideoSlotId4.setValue(new Pair<>(mVideoItemData.getSlotId(), isTabType));
                        VoucherCenterTraceHelper.report("VOUCHER_CLICK_KINGKONG_VIDEO_4");
                        VoucherCenterTraceHelper.trace("点击第4个金刚位，开始请求激励视频");
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        
        // The icon does nothing until an ad has arrived. The click runs the ad's click behaviour
        // with deep-link handling, then startInstallCountDown decides what follows.
        mLlAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLaHuoAdsObject != null) {
                    ClickBehaviorConfig config = new ClickBehaviorConfig.Builder().addAdsObject(mLaHuoAdsObject).addHandleDeepLink().build();
                    config.doClick(v);
                    startInstallCountDown();
                    VoucherCenterTraceHelper.report("VOUCHER_CLICK_KINGKONG_LAHUO");
                    VoucherCenterTraceHelper.trace("点击金刚位拉活应用，当前应用包名 = " + mLaHuoAdsObject.getPackageName());
                }
            }
        });
        
        // Only the countdown state (3) and the done state (4) react. In the video state the bubble
        // text is hidden.
        mTvBubbleContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTaskState == 3) {
                    VoucherCenterTraceHelper.report("VOUCHER_CLICK_KINGKONG_TIME");
                    VoucherCenterTraceHelper.trace("点击了金刚位倒计时 当前任务ID = " + taskListItemData.getId());
                } else if (mTaskState == 4) {
                    ToastUtils.showShortHorizontal(mActivity, "明日再来～", "vouchercentertoast");
                    VoucherCenterTraceHelper.report("VOUCHER_CLICK_KINGKONG_COMPLETE");
                    VoucherCenterTraceHelper.trace("点击了金刚位已完成 当前任务ID = " + taskListItemData.getId());
                }
            }
        });
    }
    
    /**
     * Needs mLaHuoAdsObject set; the icon click checks this before calling. If the app is
     * installed, the play timer starts. Otherwise, with a daily limit of 3 and 1 completed, a
     * toast appears and a fresh ad is requested. With the limit reached and 30 s still waiting,
     * the countdown resumes at 30. Otherwise the video offer returns.
     */
    protected void startInstallCountDown() {
        boolean installed = APKUtils.checkApkExist(mActivity, mLaHuoAdsObject.getPackageName());
        if (installed) {
            startCountDown();
            VoucherCenterTraceHelper.log("当前应用已经安装，开始倒计时");
        } else if (mLaHuoItemData.getDailyLimit() > mLaHuoItemData.getCompletedTimes()) {
            VoucherCenterTraceHelper.log("当前应用未安装，还有拉活任务次数，开始请求下一个任务");
            ToastUtils.showShortHorizontal(mActivity, "您的访问超时，请重新获取～", "vouchercentertoast");
            requestLaHuoAdsObject();
        } else if (currentIntervalRemainSecond > 0) {
            beginShowCountDown(currentIntervalRemainSecond);
            VoucherCenterTraceHelper.log("当前应用未安装，没有剩余拉活任务次数，之前的倒计时大于0，继续显示倒计时");
        } else {
            showInciteVideoUI();
            VoucherCenterTraceHelper.log("当前应用未安装，没有剩余拉活任务次数，之前的倒计时结束，这时肯定还有激励视频次数，显示激励视频");
        }
    }
    
    /**
     * playUtils exists only after showLaHuoUI has built it for the current ad. Its result comes
     * back through onPlayFinish.
     */
    protected void startCountDown() {
        if (playUtils != null && mLaHuoAdsObject != null) {
            VoucherCenterTraceHelper.trace("开始试玩计时：" + mLaHuoAdsObject.getPackageName());
            playUtils.startCountDown();
        }
    }
    
    /**
     * 金刚位展示激励视频样式
     */
    private void showInciteVideoUI() {
        // Video look: the app icon is hidden, the ticket-count image and its tap area are shown,
        // and the bubble text is hidden.
        mTaskState = 1;
        mLlAppIcon.setVisibility(View.GONE);
        mFlKingKongBubble.setVisibility(View.VISIBLE);
        mLlKingKongWithdrawInfo.setVisibility(View.VISIBLE);
        mTvBubbleContent.setVisibility(View.GONE);
        tvKingKongBottomText.setText(mVideoItemData.getTitle());
        
        // The image shows the video task's ticket count, loaded again on each call.
        int canGetVoucherCount = mVideoItemData.getTicket();
        String iconUrlSuffix = StringUtils.safeFormat(Image_Url_Count_Suffix, canGetVoucherCount);
        ImageLoaderHelper.with().url(Image_Url_Prefix + iconUrlSuffix).into(mIvWithdrawCount);
    }
    
    /**
     * 金刚位展示倒计时样式
     */
    private void showCountDownUI(int remainSecond) {
        // Countdown look: the ticket tap area is hidden so no video can be requested while
        // waiting. The bubble shows the seconds as formatted by DateUtils.
        mTaskState = 3;
        mLlAppIcon.setVisibility(View.GONE);
        mFlKingKongBubble.setVisibility(View.VISIBLE);
        mLlKingKongWithdrawInfo.setVisibility(View.GONE);
        mTvBubbleContent.setVisibility(View.VISIBLE);
        String text = DateUtils.getCountTimeBySecond(remainSecond);
        mTvBubbleContent.setText(text);
        tvKingKongBottomText.setText(mVideoItemData.getTitle());
        
    }
    
    /**
     * Writes the LaHuo slot id into the kingKongLaHuoSlotIdN LiveData matching the task id (2, 15,
     * 16, 17 for 1 to 4). Any other id requests nothing, so no ad arrives.
     */
    private void requestLaHuoAdsObject() {
        switch (mLaHuoItemData.getId()) {
            case 2: {
                mVoucherCenterViewModel.kingKongLaHuoSlotId1.setValue(mLaHuoItemData.getSlotId());
            }
            break;
            case 15: {
                mVoucherCenterViewModel.kingKongLaHuoSlotId2.setValue(mLaHuoItemData.getSlotId());
            }
            break;
            case 16: {
                mVoucherCenterViewModel.kingKongLaHuoSlotId3.setValue(mLaHuoItemData.getSlotId());
            }
            break;
            case 17: {
                mVoucherCenterViewModel.kingKongLaHuoSlotId4.setValue(mLaHuoItemData.getSlotId());
            }
            break;
        }
    }
    
    /**
     * 展示拉活样式
     */
    private void showLaHuoUI() {
        // Both timers stop first. The visible countdown would otherwise redraw the bubble over the
        // icon, and an earlier hidden timer would keep ticking next to the new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mBackendTimer != null) {
            mBackendTimer.cancel();
        }
        // The wait keeps running out of sight. With 45 s left, a 45000 ms timer only updates the
        // seconds and logs, then brings back the video offer, replacing the icon, when it ends.
        // With no wait left, no hidden timer is started.
        if (currentIntervalRemainSecond > 0) {
            mBackendTimer = new CountDownTimer(currentIntervalRemainSecond * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    currentIntervalRemainSecond = (int) (millisUntilFinished / 1000);
                    if (currentIntervalRemainSecond == 0) {
                        showInciteVideoUI();
                        VoucherCenterTraceHelper.log("倒计时结束，重新显示激励视频");
                    } else {
                        VoucherCenterTraceHelper.log("当前剩余倒计时 = " + currentIntervalRemainSecond);
                    }
                }
                
                @Override
                public void onFinish() {
                    VoucherCenterTraceHelper.log("倒计时结束，重新显示激励视频");
                    showInciteVideoUI();
                }
            };
            mBackendTimer.start();
        }
        
        // The show report is sent each time this look is built, including when a new ad replaces
        // an earlier one.
        mLaHuoAdsObject.onShowedReport();
        
        mTaskState = 2;
        mFlKingKongBubble.setVisibility(View.GONE);
        mLlAppIcon.setVisibility(View.VISIBLE);
        // The icon comes from the ad's native_material app_logo, and the bottom text switches to
        // the LaHuo task title.
        ImageLoaderHelper.with().url(mLaHuoAdsObject.native_material.app_logo).into(mIvAppIcon);
        tvKingKongBottomText.setText(mLaHuoItemData.getTitle());
        
        // A new PlayUtils is built for each shown ad, using the base class's
        // mLaHuoCheckPlayTimeGap and this tile as the finish callback. startCountDown later starts
        // it.
        playUtils = new PlayUtils(mLaHuoAdsObject, mLaHuoCheckPlayTimeGap, this, false);
    }
    
    /**
     * 任务已完成
     */
    private void showTaskCompleteUI() {
        // Both timers stop so no later tick can switch the done look back to the countdown or the
        // video offer.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mBackendTimer != null) {
            mBackendTimer.cancel();
        }
        // Done look: the bubble shows a fixed text and the ticket area stays hidden, so taps only
        // reach the bubble listener's state-4 branch.
        mTaskState = 4;
        mLlAppIcon.setVisibility(View.GONE);
        mFlKingKongBubble.setVisibility(View.VISIBLE);
        mLlKingKongWithdrawInfo.setVisibility(View.GONE);
        mTvBubbleContent.setVisibility(View.VISIBLE);
        mTvBubbleContent.setText("已完成");
        tvKingKongBottomText.setText(mVideoItemData.getTitle());
    }
    
    @Override
    protected void onDestroy() {
        // Undoes what the tile started: both timers, the play timer and the EventBus registration
        // made in the constructor.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mBackendTimer != null) {
            mBackendTimer.cancel();
        }
        if (playUtils != null) {
            playUtils.destroyCountDown();
        }
        EventBus.get().unRegister(this);
    }
    
    @Override
    public void onPlayFinish(boolean isLocalCheck) {
        if (!isLocalCheck) {
            VoucherCenterAddVoucherBean addVoucherBean = new VoucherCenterAddVoucherBean(mLaHuoItemData.getId(), null, isTabType);
            mVoucherCenterViewModel.addTaskIdLiveData.setValue(addVoucherBean);
        }
    }
}
