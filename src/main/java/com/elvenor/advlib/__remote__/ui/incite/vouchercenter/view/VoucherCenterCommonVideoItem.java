/*
 * Drives one row of a voucher center list. The row moves between a rewarded-video task, a backend
 * interstitial task and a cooldown countdown, and shows a done state once the video task's daily
 * limit is used up. setTaskUnCompleteProcess picks the starting view from a cooldown computed
 * against the view model's server time and from a per-day interstitial click count stored in
 * UniBundle. Button clicks post slot ids to the shared view model, and the loaded ads come back
 * through the LiveData observers. Voucher grants arrive from the EventBus in update, which hands
 * matching ones to afterAddVoucherSuccess, and mTaskState tells the single button what a click
 * means.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.core.MultiAdObject;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoaderHelper;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base.EventObserver;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base.Function;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;
import com.elvenor.advlib.core.IMultiAdObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself as an Observer on the EventBus in the constructor and leaves it only in
 * onDestroy, so every instance must be destroyed to stop receiving grant events.
 */
public class VoucherCenterCommonVideoItem extends VoucherCenterCommonItem implements Observer {

    /**
     * Interstitial clicks counted today for backendInteractionTaskData, mirrored in UniBundle
     * under "vouchercenter" + APP_KEY + that task's id and compared with that task's daily limit.
     */
    private int savedCount;
    /**
     * Drives the visible countdown on the button; replaced by beginShowCountDown and cancelled
     * whenever the interstitial or completed view takes over, and in onDestroy.
     */
    protected CountDownTimer mTimer;
    private boolean isCurrentInteractionAdClicked;
    /**
     * Latest interstitial ad returned by the view model; its isClicked flag lets onAdClick count
     * each ad only once.
     */
    private MultiAdObject interactionMultiAdsObject;
    /**
     * Remaining cooldown seconds, written by both timers' ticks, so switching views can restart a
     * timer from where the cooldown currently stands.
     */
    private int currentIntervalRemainSecond;
    /**
     * Runs the cooldown without showing it while the interstitial view is up, and switches the row
     * back to the video view when it ends.
     */
    private CountDownTimer mBackendTimer;
    // 1 激励视频未完成，2 插屏任务未完成，3 倒计时中，4 任务已完成
    private int mTaskState;


    public VoucherCenterCommonVideoItem(@NonNull FragmentActivity mContext, @Nullable Bundle arguments, boolean isTabType, @NonNull VoucherCenterViewModel voucherCenterViewModel) {
        super(mContext, arguments, isTabType, voucherCenterViewModel);
        EventBus.get().register(this);
    }

    /**
     * Left empty; in this class the completed view is reached only through afterAddVoucherSuccess.
     */
    @Override
    protected void setTaskCompleteProcess() {

    }

    /**
     * 日常激励视频未完成状态
     */
    @Override
    protected void setTaskUnCompleteProcess() {
        mTaskState = 1;
        // The stored count is keyed by the interstitial task's id, not by the video task's id.
        int taskId = backendInteractionTaskData.getId();
        // 新的一天清空数据
        if (DateUtils.isNewDay(String.valueOf(taskId))) {
            // The reset is written before the read below, so the first call of a new day reads 0.
            UniBundle.putInt("vouchercenter" + CoreConstant.APP_KEY + taskId, 0);
        }
        savedCount = UniBundle.getInt("vouchercenter" + CoreConstant.APP_KEY + taskId);
        int completeTimes = taskListItemData.getCompletedTimes();
        int lastCompleteTime = taskListItemData.getLastTime();
        // A positive result means the video task is still cooling down after its last completion.
        currentIntervalRemainSecond = taskListItemData.getTaskCountDownSecond(completeTimes, mVoucherCenterViewModel.serverTimeInSecond, lastCompleteTime);
        // Example: 120 s remaining, interstitial limit 3 and savedCount 1, so the countdown
        // starts, then showInteractionUI cancels it and shows the interstitial button while
        // mBackendTimer runs the 120 s out of sight.
        if (currentIntervalRemainSecond > 0) {
            //在倒计时期间
            beginShowCountDown(currentIntervalRemainSecond);
            //倒计时期间存在后台的日常任务，并且次数没有用完显示插屏广告
            if (backendInteractionTaskData.getDailyLimit() > savedCount) {
                showInteractionUI();
            }
        } else {
            //不在倒计时期间，展示激励视频
            showInciteVideoUI();
        }
    }

    /**
     * 开始显示倒计时
     *
     * @param countDownSecond 倒计时时长 单位 s
     */
    private void beginShowCountDown(int countDownSecond) {
        // Cancelling first keeps two timers from writing the same button.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Example: 90 s gives a 90000 ms timer ticking every 1000 ms; a tick with 59400 ms left
        // truncates to 59 and shows that value.
        mTimer = new CountDownTimer(countDownSecond * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentIntervalRemainSecond = (int) (millisUntilFinished / 1000);
                // Integer division can yield 0 on a last tick before onFinish; both paths restore
                // the video view.
                if (currentIntervalRemainSecond == 0) {
                    //倒计时结束重新显示激励视频页面
                    showInciteVideoUI();
                } else {
                    showCountDownUI(currentIntervalRemainSecond);
                }
            }

            @Override
            public void onFinish() {
                showInciteVideoUI();
            }
        };
        mTimer.start();
    }

    /**
     * 给日常激励视频通用任务item 设置子view 监听
     */
    @Override
    protected void initChildClickListener() {
        //通用激励视频事件
        mTvTaskUnComplete.setOnClickListener(v -> {
            // Only states 1 and 2 request an ad; states 3 and 4 just log and report, so the button
            // does nothing visible.
            switch (mTaskState) {
                case 1:
                    VoucherCenterTraceHelper.log("点击显示激励视频");
                    // Sends the video slot id paired with isTabType; the loaded ad comes back
                    // through commonVideoData, observed below.
                    mVoucherCenterViewModel.commonVideoSlotId.setValue(new Pair<>(taskListItemData.getSlotId(), isTabType));
                    VoucherCenterTraceHelper.report("VOUCHER_CLICK_COMMON_SHOW_VIDEO");
                    break;
                case 2:
                    VoucherCenterTraceHelper.log("点击显示插屏广告");
                    // The interstitial slot comes from the backend task, and its ad comes back
                    // through commonVideoInteractionData.
                    mVoucherCenterViewModel.commonVideoInteractionSlotId.setValue(backendInteractionTaskData.getSlotId());
                    VoucherCenterTraceHelper.report("VOUCHER_CLICK_COMMON_SHOW_INTERACTION");
                    break;
                case 3:
                    VoucherCenterTraceHelper.log("当前处于倒计时中，点击无效");
                    VoucherCenterTraceHelper.report("VOUCHER_CLICK_COMMON_SHOW_TIME");
                    break;
                case 4:
                    VoucherCenterTraceHelper.log("当前任务已经完成，点击无效");
                    VoucherCenterTraceHelper.report("VOUCHER_CLICK_COMMON_SHOW_COMPLETE");
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 监听livadata
     */
    @Override
    protected void initChildLiveDataObserver() {
        //监听激励视频返回
        mVoucherCenterViewModel.commonVideoData.observe(mActivity, new EventObserver<>(new Function<Resource<MultiAdObject>>() {
            @Override
            public void apply(Resource<MultiAdObject> videoResource) {
                // A null resource is ignored, and each branch touches the loading tip only when
                // that view exists.
                if (videoResource != null) {
                    switch (videoResource.getStatus()) {
                        case LOADING:
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.VISIBLE);
                                //激励视频请求中
                                VoucherCenterTraceHelper.log("激励视频请求中");
                            }
                            break;
                        case SUCCESS:
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.GONE);
                                // The video is shown only if the loading view exists and data is
                                // non-null. Nothing here counts the finished video; the row
                                // changes state only when update receives a matching grant.
                                if (videoResource.getData() != null) {
                                    videoResource.getData().showRewardVideo(mActivity);
                                }
                                //激励视频请求成功，开始进入激励视频页面
                                VoucherCenterTraceHelper.log("激励视频请求成功，开始进入激励视频页面");
                            }
                            break;
                        case ERROR:
                            if (mLoadingTipDialog != null) {
                                mLoadingTipDialog.setVisibility(View.GONE);
                                //激励视频请求失败
                                VoucherCenterTraceHelper.log("激励视频请求失败");
                            }
                            break;
                    }
                }
            }
        }));
        //监听日常激励视频插屏任务获取广告回调
        mVoucherCenterViewModel.commonVideoInteractionData.observe(mActivity, new EventObserver<>(new Function<Resource<MultiAdObject>>() {
            @Override
            public void apply(Resource<MultiAdObject> multiAdObjectResource) {
                if (multiAdObjectResource != null) {
                    switch (multiAdObjectResource.getStatus()) {
                        case SUCCESS:
                            VoucherCenterTraceHelper.log("日常激励视频插屏任务请求成功，开始显示插屏样式");
                            // Kept in a field so the click callback can read and set this ad's
                            // isClicked flag.
                            interactionMultiAdsObject = multiAdObjectResource.getData();
                            if (interactionMultiAdsObject != null) {
                                // The ad is bound to a fresh LinearLayout that the shown code
                                // never adds to any view; of the callbacks, only onAdClick does
                                // any work.
                                interactionMultiAdsObject.bindView(new LinearLayout(mActivity), new IMultiAdObject.ADEventListener() {
                                    @Override
                                    public void onADExposed() {

                                    }

                                    @Override
                                    public void onAdFailed(String msg) {

                                    }

                                    @Override
                                    public void onAdClick() {
                                        // Repeated clicks on the same ad count once, because
                                        // isClicked is set at the end of this branch.
                                        if (!interactionMultiAdsObject.isClicked) {
                                            //保存当前点击次数
                                            savedCount++;
                                            // Persisted at once so setTaskUnCompleteProcess reads
                                            // the same count if the row is rebuilt later the same
                                            // day.
                                            UniBundle.putInt("vouchercenter" + CoreConstant.APP_KEY + backendInteractionTaskData.getId(), savedCount);
                                            //插屏广告完成点击后，判断剩下来的次数，决定下一次显示
                                            if (backendInteractionTaskData.getDailyLimit() - savedCount <= 0) {
                                                if (currentIntervalRemainSecond > 0) {
                                                    //剩下的次数 <= 0 开始倒计时,显示设置好的倒计时时间
                                                    beginShowCountDown(currentIntervalRemainSecond);
                                                } else {
                                                    //显示激励视频
                                                    showInciteVideoUI();
                                                }
                                                //剩下的次数 > 0，继续显示插屏任务
                                            } else {
                                                showInteractionUI();
                                            }
                                            VoucherCenterTraceHelper.trace("点击日常任务中激励视频位置插屏广告，当前完成次数 = " + savedCount + ", currentIntervalRemainSecond =" + currentIntervalRemainSecond);
                                            interactionMultiAdsObject.isClicked = true;
                                        }
                                    }
                                });
                            } else {
                                // A success without data gets the same toast as an error.
                                ToastUtils.showShortHorizontal(mActivity, "暂未获取到该任务，请稍后再试～", "vouchercentertoast");
                            }
                            break;
                        case ERROR:
                            ToastUtils.showShortHorizontal(mActivity, "暂未获取到该任务，请稍后再试～", "vouchercentertoast");
                            break;
                    }
                }
            }
        }));
    }

    /**
     * Sets state 1 and fills the row from the video task. Reached at startup without cooldown,
     * when either timer runs out, and when the interstitial quota ends with no cooldown left.
     */
    private void showInciteVideoUI() {
        mTaskState = 1;
        mTvTitle.setText(taskListItemData.getTitle());
        mTvSubTitle.setText(taskListItemData.getDesc());
        llTaskComplete.setVisibility(View.GONE);
        mTvTaskUnComplete.setVisibility(View.VISIBLE);
        mTvTaskUnComplete.setText(taskListItemData.getSubStartTitle());
        mTvTitleTip.setText(taskListItemData.getTitleTicket() + "+");
        ImageLoaderHelper.with().url("https://cdn.example/nsdk/res/imgstatic/coupon_center_video_icon.png").into(mIvCommonIcon);
    }

    /**
     * Sets state 3 and formats the remaining seconds through DateUtils for the button text.
     */
    private void showCountDownUI(int countDownSecond) {
        mTaskState = 3;
        String showTime = DateUtils.getCountTimeBySecond(countDownSecond);
        llTaskComplete.setVisibility(View.GONE);
        mTvTaskUnComplete.setVisibility(View.VISIBLE);
        mTvTitle.setText(taskListItemData.getTitle());
        mTvSubTitle.setText(taskListItemData.getDesc());
        mTvTaskUnComplete.setText(showTime);
        mTvTitleTip.setText(taskListItemData.getTitleTicket() + "+");
        ImageLoaderHelper.with().url("https://cdn.example/nsdk/res/imgstatic/coupon_center_video_icon.png").into(mIvCommonIcon);
    }

    /**
     * 展示插屏广告任务相关内容
     */
    private void showInteractionUI() {
        //如果是处于倒计时中，则显示插屏之前让激励视频位置的倒计时消失
        if (mTimer != null) {
            // The visible countdown is dropped because the button now shows the interstitial task.
            mTimer.cancel();
        }
        // Any earlier backend timer is cancelled so the new one restarts from the current
        // remaining seconds.
        if (mBackendTimer != null) {
            mBackendTimer.cancel();
        }
        VoucherCenterTraceHelper.log("显示插屏样式，currentIntervalRemainSecond = " + currentIntervalRemainSecond);
        // With no cooldown left, no timer runs and the interstitial view stays until the ad is
        // clicked.
        if (currentIntervalRemainSecond > 0) {
            //开始插屏倒计时
            mBackendTimer = new CountDownTimer(currentIntervalRemainSecond * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    currentIntervalRemainSecond = (int) (millisUntilFinished / 1000);
                    if (currentIntervalRemainSecond == 0) {
                        //倒计时结束重新显示激励视频页面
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
        // State 2 makes the button request the interstitial; the texts come from the backend task,
        // not the video task.
        mTaskState = 2;
        mTvTitle.setText(backendInteractionTaskData.getTitle());
        mTvSubTitle.setText(backendInteractionTaskData.getDesc());
        llTaskComplete.setVisibility(View.GONE);
        mTvTaskUnComplete.setVisibility(View.VISIBLE);
        mTvTaskUnComplete.setText(backendInteractionTaskData.getSubStartTitle());
        mTvTitleTip.setText(backendInteractionTaskData.getTitleTicket() + "+");
        ImageLoaderHelper.with().url("https://cdn.example/nsdk/res/imgstatic/coupon_center_interaction_icon.png").into(mIvCommonIcon);
    }

    private void showTaskCompleteUI() {
        // Both timers are cancelled so that neither one can switch the finished row back to the
        // video view.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mBackendTimer != null) {
            mBackendTimer.cancel();
        }
        mTaskState = 4;
        mTvTitle.setText(taskListItemData.getTitle());
        mTvSubTitle.setText(taskListItemData.getDesc());
        llTaskComplete.setVisibility(View.VISIBLE);
        mTvTaskUnComplete.setVisibility(View.GONE);
        mTvTitleTip.setText(taskListItemData.getTitleTicket() + "+");
        ImageLoaderHelper.with().url("https://cdn.example/nsdk/res/imgstatic/coupon_center_video_icon.png").into(mIvCommonIcon);
    }

    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData mVoucherCenterAddData) {
        // Without task data there is no limit to compare, so the grant is ignored.
        if (taskListItemData == null) {
            return;
        }
        // Example: daily limit 5 and 5 completed gives 0, so the completed view is shown; 3
        // completed gives 2, so the cooldown path runs.
        int videoTaskRemainCount = taskListItemData.getDailyLimit() - mVoucherCenterAddData.getCompletedTimes();
        VoucherCenterTraceHelper.log("日常激励视频加券完成，videoTaskRemainCount = " + videoTaskRemainCount);
        //如果任务次数用完，直接按照任务全部完成显示
        if (videoTaskRemainCount <= 0) {
            showTaskCompleteUI();
        } else {
            // The new cooldown uses the grant's completed times and last time, not the view
            // model's server time.
            int countDownInterval = taskListItemData.getTaskCountDownSecond(mVoucherCenterAddData.getCompletedTimes(), mVoucherCenterAddData.getLastTime(), mVoucherCenterAddData.getLastTime());
            VoucherCenterTraceHelper.trace("日常激励视频任务加券成功，开始显示倒计时 countDownInterval = " + countDownInterval
                    + " getDailyLimit = " + backendInteractionTaskData.getDailyLimit() + "， savedCount = " + savedCount);
            // Stored before the timers start so showInteractionUI's backend timer uses the same
            // value.
            currentIntervalRemainSecond = countDownInterval;
            //默认显示激励视频倒计时
            beginShowCountDown(countDownInterval);
            //日常激励视频插屏依然有任务没完成，显示插屏广告
            if (backendInteractionTaskData.getDailyLimit() > savedCount) {
                showInteractionUI();
            }
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // The cast is unchecked, so every object posted on this bus must be an EventMsg.
        EventMsg eventMsg = (EventMsg) arg;
        // Only messages with code 133 carrying grant data are handled; all other messages are
        // ignored.
        if (eventMsg.what == 133 && eventMsg.obj instanceof VoucherCenterAddDTO.VoucherCenterAddData) {
            VoucherCenterAddDTO.VoucherCenterAddData mVoucherCenterAddData = (VoucherCenterAddDTO.VoucherCenterAddData) eventMsg.obj;
            VoucherCenterTraceHelper.log("在日常激励视频栏位监听加券成功，addData.getTaskId( = " + mVoucherCenterAddData.getTaskId() + ", taskListItemData.getId =" + taskListItemData.getId());
            //必须判断对应的栏位类型和任务id是否对上
            if (mVoucherCenterAddData.isTabType == isTabType && mVoucherCenterAddData.getTaskId() == taskListItemData.getId()) {
                //显示toast
                showAddVoucherSuccessToast(mVoucherCenterAddData.getAddTicket(), mVoucherCenterAddData.getTaskId());
                // The toast is shown first, and the row's state is then recomputed from the
                // grant's counts.
                afterAddVoucherSuccess(mVoucherCenterAddData);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The timers are cancelled on destroy so that no later tick updates this row's views, and
        // the EventBus registration made in the constructor is released.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mBackendTimer != null) {
            mBackendTimer.cancel();
        }
        EventBus.get().unRegister(this);
    }

}
