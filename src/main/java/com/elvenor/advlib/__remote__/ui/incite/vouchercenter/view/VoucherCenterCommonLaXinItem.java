/*
 * Runs one daily install-task row in the voucher center. It watches the view model's ad LiveData
 * and fills the row from the returned ad. On tap it runs a click chain that can open a deep link
 * or start a tracked download. Download status callbacks rewrite the button text, and the event
 * bus delivers install and voucher-added messages. A PlayUtils countdown calls onPlayFinish, which
 * posts the task id to addTaskIdLiveData. mAdsObject stays null until a SUCCESS result carries
 * data. onDestroy must run to stop the countdown and the hand animation, and to drop the download
 * callback and the bus registration.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.base.mvvm.Status;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.chain.ClickBehaviorConfig;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.chain.SpecialCashTaskDownloadBehavior;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.helper.ClickEventHelper;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.StringUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.SpecialTaskDownloadProgressListener;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoaderHelper;
import com.elvenor.advlib.__remote__.framework.imageloader.RoundImageTransformation;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddVoucherBean;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterAdTaskListItem;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;
import com.elvenor.advlib.__remote__.ui.utils.PlayUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 进来需要判断该任务的状态，成功和失败，以及加载中的处理等等
 */
public class VoucherCenterCommonLaXinItem extends VoucherCenterCommonItem implements
        SpecialTaskDownloadProgressListener.OnStatusCallback, PlayUtils.OnPlayFinishCallback, Observer {

    /**
     * Ad from the last SUCCESS result that had data. The click handler, the countdown helpers and
     * the download-callback helpers read it, and the click handler does nothing while it is null.
     */
    private AdsObject mAdsObject;
    /**
     * Created anew on each updateView call with the ad and mLaXinCheckPlayTimeGap, so it is null
     * until the first ad arrives; startCountDown and onDestroy check for that.
     */
    private PlayUtils playUtils;
    /**
     * Status of the last non-null Resource seen on commonLaXinAdsObject. It is null before the
     * first one, and the click handler then acts as if there were no error.
     */
    private Status mCurrentStatus;
    /**
     * Set true when the task is unfinished, and false when it is complete or once the animation
     * has started, so the hand pulses once per unfinished setup followed by SUCCESS.
     */
    private boolean isNeedShowHandAnimation;
    /**
     * Kept so that the repeat listener and onDestroy can cancel the running pulse.
     */
    private ScaleAnimation handScaleAnimation;

    /**
     * Registers for bus messages handled in update; onDestroy unregisters, so a row that is never
     * destroyed stays registered.
     */
    public VoucherCenterCommonLaXinItem(@NonNull FragmentActivity mContext, @Nullable Bundle arguments, boolean isTabType, @NonNull VoucherCenterViewModel voucherCenterViewModel) {
        super(mContext, arguments, isTabType, voucherCenterViewModel);
        EventBus.get().register(this);
    }

    @Override
    public void setTaskListItemData(@NonNull VoucherCenterAdTaskListItem taskListItemData, boolean isLastItem) {
        super.setTaskListItemData(taskListItemData, isLastItem);
    }

    /**
     * Shows the done-for-today texts and clears the flag, so a later SUCCESS result does not start
     * the hand animation.
     */
    @Override
    protected void setTaskCompleteProcess() {
        mTvTitle.setText("今日任务完成");
        mTvSubTitle.setText("今日任务完成，明日再来");
        isNeedShowHandAnimation = false;
    }

    /**
     * Uses a generic app word in the subtitle until an ad supplies the real app name, and
     * publishes this task's slot id to commonLaXinSlotId; the ad result is then read from
     * commonLaXinAdsObject in initChildLiveDataObserver.
     */
    @Override
    protected void setTaskUnCompleteProcess() {
        isNeedShowHandAnimation = true;
        mTvSubTitle.setText(StringUtils.safeFormat(taskListItemData.getDesc(), "应用"));
        mVoucherCenterViewModel.commonLaXinSlotId.setValue(taskListItemData.getSlotId());
        // The hand stays hidden until a SUCCESS result shows it.
        if (mIvHandTip != null) {
            mIvHandTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initChildClickListener() {
        mTvTaskUnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After an ERROR result, a tap republishes the slot id and shows a try-later toast
                // instead of clicking.
                if (mCurrentStatus == Status.ERROR) {
                    mVoucherCenterViewModel.commonLaXinSlotId.setValue(taskListItemData.getSlotId());
                    ToastUtils.showShortHorizontal(mActivity, "暂未获取到该任务，请稍后再试～", "vouchercentertoast");
                    return;
                }
                // Taps before any SUCCESS result with data fall through here with no effect.
                if (mAdsObject != null) {
                    // The click URL is built from the tap event. The chain then handles a deep
                    // link and a special-task download, with this row as the download status
                    // callback.
                    String clickUrl = mAdsObject.getClickUrl(ClickEventHelper.getClickEvent(v));
                    ClickBehaviorConfig clickBehaviorConfig = new ClickBehaviorConfig.Builder()
                            .addAdsObject(mAdsObject)
                            .addHandleDeepLink()
                            .addSpecialTaskDownLoad(mActivity, clickUrl, VoucherCenterCommonLaXinItem.this, true)
                            .build();
                    clickBehaviorConfig.doClick(v);
                    // The play countdown starts at once only if the ad's app is already installed.
                    startInstallCountDown();
                    VoucherCenterTraceHelper.report("VOUCHER_CLICK_LAXIN");
                }
            }
        });
    }

    @Override
    protected void initChildLiveDataObserver() {
        // Bound to the activity's lifecycle, so results are delivered only while the activity is
        // active.
        mVoucherCenterViewModel.commonLaXinAdsObject.observe(mActivity, new android.arch.lifecycle.Observer<Resource<AdsObject>>() {
            @Override
            public void onChanged(Resource<AdsObject> adsObjectResource) {
                if (adsObjectResource != null) {
                    mCurrentStatus = adsObjectResource.getStatus();
                    // LOADING blocks taps, ERROR re-enables them and restores the default look,
                    // and SUCCESS fills the row from the ad.
                    switch (mCurrentStatus) {
                        case LOADING:
                            mTvTaskUnComplete.setClickable(false);
                            break;
                        case ERROR:
                            mTvTaskUnComplete.setClickable(true);
                            resetUI();
                            break;
                        case SUCCESS:
                            mTvTaskUnComplete.setClickable(true);
                            VoucherCenterTraceHelper.log("---- 监听到拉新任务广告请求返回，开始刷新默认UI ---- ");
                            // If SUCCESS arrives with null data, updateView does nothing, but the
                            // button becomes clickable and mAdsObject keeps any earlier ad.
                            updateView(adsObjectResource.getData());
                            if (isNeedShowHandAnimation) {
                                showHandAnimation();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Restores the backend title, the generic subtitle and the default icon when the ad request
     * has failed.
     */
    private void resetUI() {
        VoucherCenterTraceHelper.log("日常任务中拉新任务接口请求失败，重新初始化UI");
        mTvTitle.setText(taskListItemData.getTitle());
        mTvSubTitle.setText(StringUtils.safeFormat(taskListItemData.getDesc(), "应用"));
        ImageLoaderHelper.with().url("https://cdn.adsdk.example/nsdk/res/imgstatic/coupon_center_laxin_icon.png").into(mIvCommonIcon);
    }

    /**
     * Pulses the hand between 1.0x and 1.3x around its centre, reversing each 400 ms pass. Repeats
     * fire roughly every 400 ms, and the first repeat more than 4000 ms after t1 cancels the pulse
     * and hides the hand.
     */
    private void showHandAnimation() {
        if (mIvHandTip != null) {
            mIvHandTip.setVisibility(View.VISIBLE);
            //手指缩放动画
            handScaleAnimation = new ScaleAnimation(
                    1.0f, 1.3f, 1.0f, 1.3f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            );
            handScaleAnimation.setRepeatCount(Animation.INFINITE); //设置动画反复次数，-1表示无限循环
            handScaleAnimation.setRepeatMode(Animation.REVERSE); //设置动画反复模式
            handScaleAnimation.setDuration(400);
            handScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator()); //加减速插值器，开始加速，中间匀速结束减速
            // Taken just before the start, so the 4 s limit counts from the start of the pulse.
            final long t1 = System.currentTimeMillis();
            mIvHandTip.startAnimation(handScaleAnimation); //让ImageView启动动画
            handScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Clearing the flag here means later SUCCESS results do not restart the pulse.
                    isNeedShowHandAnimation = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    long t2 = System.currentTimeMillis();
                    if (t2 - t1 > 4 * 1000) { // 闪动4秒后，取消动画
                        handScaleAnimation.cancel();
                        mIvHandTip.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Formats the subtitle with the ad's app name. It swaps the icon only when app_logo is
     * non-empty, reports an exposure on every call with data, and rebuilds playUtils. It then
     * subscribes to any existing download listener for this ad.
     */
    private void updateView(@Nullable AdsObject adsObject) {
        if (adsObject != null) {
            VoucherCenterTraceHelper.trace("展示拉新item");
            mAdsObject = adsObject;
            mTvSubTitle.setText(StringUtils.safeFormat(taskListItemData.getDesc(), adsObject.getAppName()));
            if (TextUtils.isEmpty(mAdsObject.native_material.app_logo)) {
                VoucherCenterTraceHelper.log("拉新任务返回的物料applogo为空，不刷新icon, 栏位ID = " + adsObject.getAdslotId());
            } else {
                ImageLoaderHelper.with().url(mAdsObject.native_material.app_logo)
                        .transform(new RoundImageTransformation(8, 0, 0))
                        .into(mIvCommonIcon);
            }
            adsObject.onShowedReport(); // 主动曝光上报
            // PlayUtils reports back through onPlayFinish on this row.
            playUtils = new PlayUtils(adsObject, mLaXinCheckPlayTimeGap, this);
            addOnStatusCallback();
        }
    }

    /**
     * Reads mAdsObject without a null check; the only shown caller has already checked it.
     */
    protected void startInstallCountDown() {
        boolean installed = APKUtils.checkApkExist(mActivity, mAdsObject.getPackageName());
        if (installed) {
            startCountDown();
        }
    }

    protected void startCountDown() {
        if (playUtils != null && mAdsObject != null) {
            VoucherCenterTraceHelper.trace("开始试玩计时：" + mAdsObject.getPackageName());
            playUtils.startCountDown();
        }
    }

    /**
     * Looks up the progress listener already held by this ad's download manager and subscribes to
     * it, so download status updates the button. If none is found, nothing is attached here.
     */
    private void addOnStatusCallback() {
        if (mAdsObject != null) {
            String clickUrl = mAdsObject.getClickUrl();
            SpecialTaskDownloadProgressListener progressListener = SpecialCashTaskDownloadBehavior.findExistListener(mAdsObject, mAdsObject.initDman(mActivity, clickUrl));
            if (progressListener != null) {
                progressListener.addOnStatusCallbackListener(this);
            }
        }
    }

    /**
     * Finds the same listener again, then unsubscribes and also detaches it from the download
     * manager so it stops receiving progress.
     */
    private void removeOnStatusCallback() {
        if (mAdsObject != null) {
            String clickUrl = mAdsObject.getClickUrl();
            DownloadMan downloadMan = mAdsObject.initDman(mActivity, clickUrl);
            SpecialTaskDownloadProgressListener progressListener = SpecialCashTaskDownloadBehavior.findExistListener(mAdsObject, downloadMan);
            if (progressListener != null) {
                progressListener.removeOnStatusCallbackListener(this);
                downloadMan.removeListener(progressListener);
            }
        }
    }

    /**
     * For example, with a daily limit of 3: 3 completions give a remainder of 0, which shows the
     * complete panel. 1 completion gives 2, which keeps the button and republishes the slot id for
     * the next round.
     */
    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData addVoucherData) {
        if (taskListItemData != null) {
            //领券结束，根据完成次数判断，决定如何展示
            int remainCount = taskListItemData.getDailyLimit() - addVoucherData.getCompletedTimes();
            if (remainCount <= 0) {
                llTaskComplete.setVisibility(View.VISIBLE);
                mTvTaskUnComplete.setVisibility(View.GONE);
            } else {
                llTaskComplete.setVisibility(View.GONE);
                mTvTaskUnComplete.setVisibility(View.VISIBLE);
                mVoucherCenterViewModel.commonLaXinSlotId.setValue(taskListItemData.getSlotId());
            }
        }
    }

    @Override
    public void onStatusCallback(int status, int progress) {
        VoucherCenterTraceHelper.log("status = " + status + " progress =" + progress);
        setDownloadBarText(status, progress);
    }

    /**
     * Status 1 shows the progress as a percent, so 42 becomes "42%". Statuses 2 to 5 show fixed
     * labels, and any other code keeps the default "安装领取". update also sends 4 after an install.
     */
    private void setDownloadBarText(int status, int progress) {
        String text = "安装领取";
        switch (status) {
            case 1:
                text = progress + "%";
                break;
            case 2:
                text = "立即安装";
                break;
            case 3:
                text = "继续下载";
                break;
            case 4:
                text = "领取提现券";
                break;
            case 5:
                text = "连接中";
                break;
        }

        mTvTaskUnComplete.setText(text);
    }

    /**
     * Ignores isLocalCheck and always posts a voucher request for this task id with the row's tab
     * flag.
     */
    @Override
    public void onPlayFinish(boolean isLocalCheck) {
        VoucherCenterAddVoucherBean addVoucherBean = new VoucherCenterAddVoucherBean(taskListItemData.getId(), null, isTabType);
        mVoucherCenterViewModel.addTaskIdLiveData.setValue(addVoucherBean);
    }

    /**
     * Casts arg to EventMsg without a check. For message 130, a package name equal to the ad's
     * package sets the button to status 4. For message 133, voucher data with the same tab flag
     * and task id shows the success dialog and refreshes the row.
     */
    @Override
    public void update(Observable o, Object arg) {
        EventMsg msg = (EventMsg) arg;
        if (msg.what == 130 && mAdsObject != null) { // 安装成功事件
            if (msg.obj instanceof String) {
                String pkgName = (String) msg.obj;
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(mAdsObject.getPackageName())) {
                    onStatusCallback(4, 100);
                }
            }
        } else if (msg.what == 133 && (msg.obj instanceof VoucherCenterAddDTO.VoucherCenterAddData)) {
            VoucherCenterAddDTO.VoucherCenterAddData addVoucherData = (VoucherCenterAddDTO.VoucherCenterAddData) msg.obj;
            if (addVoucherData.isTabType == isTabType && addVoucherData.getTaskId() == taskListItemData.getId()) {
                showDialog("vouchersuccessdialog", false, addVoucherData.getAddTicket(), null);
                //刷新item UI
                afterAddVoucherSuccess(addVoucherData);
            }
        }
    }

    /**
     * Stops the countdown and the pulse, hides the hand, and drops the download callback before
     * leaving the bus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playUtils != null) {
            playUtils.destroyCountDown();
        }
        if (handScaleAnimation != null) {
            handScaleAnimation.cancel();
        }
        if (mIvHandTip != null) {
            mIvHandTip.setVisibility(View.GONE);
        }
        removeOnStatusCallback();
        EventBus.get().unRegister(this);
    }
}
