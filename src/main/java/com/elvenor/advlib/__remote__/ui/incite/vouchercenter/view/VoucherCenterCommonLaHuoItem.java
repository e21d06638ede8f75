/*
 * Drives one daily-task row in which the user opens an app advertised by an AdsObject, installing
 * it first if needed, to earn vouchers. Binding an uncompleted task sets its slot id on the view
 * model. The row observes commonLaHuoAdsObject and, on success, keeps the returned ad, checks
 * whether its package is installed and prepares a PlayUtils countdown. A click on the start button
 * either retries after an error or runs the ad's click behaviour with download tracking, then
 * starts the countdown if the app is installed. A non-local play finish posts an add-voucher
 * request, and EventBus messages for install and add results update savedCount and the button
 * text.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.base.mvvm.Status;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.chain.ClickBehaviorConfig;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.chain.SpecialCashTaskDownloadBehavior;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.helper.ClickEventHelper;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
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
 * 描述 ： 日常任务中的拉活任务Item项
 */
public class VoucherCenterCommonLaHuoItem extends VoucherCenterCommonItem implements SpecialTaskDownloadProgressListener.OnStatusCallback,
        PlayUtils.OnPlayFinishCallback, Observer {

    /**
     * Separate from the inherited playUtils field; every method in this class reads and writes
     * this one.
     */
    private PlayUtils playUtils;
    /**
     * Last ad delivered by the view model; null until a SUCCESS resource with data arrives, and
     * click handling does nothing while it is null.
     */
    private AdsObject mLaHuoAdsObject;
    /**
     * Status of the latest ad resource, read by the click handler to choose between retrying and
     * clicking.
     */
    private Status mCurrentStatus;
    /**
     * Completed runs, seeded from the task on bind and replaced by each add-voucher result;
     * compared against the task's daily limit.
     */
    private int savedCount;

    public VoucherCenterCommonLaHuoItem(@NonNull FragmentActivity context, @Nullable Bundle savedInstanceState,
                                        boolean isTabType, @NonNull VoucherCenterViewModel voucherCenterViewModel) {
        super(context, savedInstanceState, isTabType,voucherCenterViewModel);
        // 注册事件
        EventBus.get().register(this);
    }

    @Override
    public void setTaskListItemData(@NonNull VoucherCenterAdTaskListItem taskListItemData, boolean isLastItem) {
        super.setTaskListItemData(taskListItemData, isLastItem);
    }

    @Override
    protected void setTaskCompleteProcess() {
        mTvTitle.setText(LaHuoDoudiCompleteTitle);
        mTvSubTitle.setText(LaHuoDoudiCompleteSubTitle);
    }

    @Override
    protected void setTaskUnCompleteProcess() {
        // The description is a format string; until an ad arrives a generic app word fills it, and
        // updateView later refills it with the real app name.
        mTvSubTitle.setText(StringUtils.safeFormat(taskListItemData.getDesc(), "应用"));
        savedCount = taskListItemData.getCompletedTimes();

        // Setting the slot id happens after the observers are registered, so an ad posted to
        // commonLaHuoAdsObject in response is seen by this row.
        mVoucherCenterViewModel.commonLaHuoSlotId.setValue(taskListItemData.getSlotId());
    }

    @Override
    protected void initChildClickListener() {
        mTvTaskUnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failed request a click retries instead: it resends the slot id and shows
                // a toast only while savedCount is below the daily limit, e.g. 2 of 3 retries,
                // while 3 of 3 does nothing.
                if (mCurrentStatus == Status.ERROR) {
                    if (savedCount < taskListItemData.getDailyLimit()) {
                        mVoucherCenterViewModel.commonLaHuoSlotId.setValue(taskListItemData.getSlotId());
                        ToastUtils.showShortHorizontal(mActivity, "暂未获取到该任务，请稍后再试～","vouchercentertoast");
                    }
                } else {
                    if (mLaHuoAdsObject != null) {
                        // The click URL is resolved with the click event taken from the clicked
                        // view before the behaviour chain is built.
                        String clickUrl = mLaHuoAdsObject.getClickUrl(ClickEventHelper.getClickEvent(v));
                        // Builds the click chain for this ad with deep-link handling and a
                        // special-task download that reports progress back to this row through
                        // onStatusCallback.
                        ClickBehaviorConfig clickBehaviorConfig = new ClickBehaviorConfig.Builder()
                                .addAdsObject(mLaHuoAdsObject)
                                .addHandleDeepLink()
                                .addSpecialTaskDownLoad(mActivity, clickUrl, VoucherCenterCommonLaHuoItem.this, true).build();
                        clickBehaviorConfig.doClick(v);
                        // Runs straight after the click and starts the countdown only if the
                        // package is already installed at that moment.
                        startInstallCountDown();
                        VoucherCenterTraceHelper.report("VOUCHER_CLICK_LAHUO");
                    }
                }
            }
        });
    }

    @Override
    protected void initChildLiveDataObserver() {
        /**
         * 监听日常任务/新手福利中，拉活接口的广告内容，有则更新界面
         */
        mVoucherCenterViewModel.commonLaHuoAdsObject.observe(mActivity, new android.arch.lifecycle.Observer<Resource<AdsObject>>() {
            @Override
            public void onChanged(Resource<AdsObject> adsObjectResource) {
                // Null resources are ignored and leave mCurrentStatus unchanged.
                if (adsObjectResource != null) {
                    mCurrentStatus = adsObjectResource.getStatus();
                    switch (mCurrentStatus) {
                        case SUCCESS:
                            mTvTaskUnComplete.setClickable(true);
                            VoucherCenterTraceHelper.log("---- 监听到拉活任务广告请求返回，开始刷新默认UI ---- ");
                            // The data can be null even on SUCCESS; nothing is then prepared and
                            // clicks do nothing.
                            mLaHuoAdsObject = adsObjectResource.getData();
                            boolean installed = false;
                            if (mLaHuoAdsObject != null) {
                                installed = APKUtils.checkApkExist(ContextUtils.getAppContext(), mLaHuoAdsObject.getPackageName());
                                // Only installed apps get the app-name subtitle, logo and show
                                // report. Every ad gets a PlayUtils, so a click after install can
                                // start the countdown.
                                if (installed) {
                                    VoucherCenterTraceHelper.trace("待拉活应用已经安装 包名 = " + mLaHuoAdsObject.getPackageName());
                                    updateView(mLaHuoAdsObject);
                                } else {
                                    VoucherCenterTraceHelper.trace("待拉活应用未安装 包名 = " + mLaHuoAdsObject.getPackageName());
                                    playUtils = new PlayUtils(mLaHuoAdsObject, mLaHuoCheckPlayTimeGap, VoucherCenterCommonLaHuoItem.this, false);
                                }
                            }
                            break;
                        case ERROR:
                            // 重新初始化
                            resetUI();
                            mTvTaskUnComplete.setClickable(true);
                            break;
                        case LOADING:
                            // The button is disabled only while LOADING; SUCCESS and ERROR both
                            // enable it again.
                            mTvTaskUnComplete.setClickable(false);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 重置日常任务中拉活任务的UI状态
     */
    private void resetUI() {
        VoucherCenterTraceHelper.log("日常任务中拉活任务接口请求失败，重新初始化UI");
        // Restores the server title, the generic subtitle and the default icon, undoing anything
        // updateView applied from an earlier ad.
        mTvTitle.setText(taskListItemData.getTitle());
        mTvSubTitle.setText(StringUtils.safeFormat(taskListItemData.getDesc(), "应用"));
        ImageLoaderHelper.with().url(Image_Url_Prefix + Icon_LaXin).into(mIvCommonIcon);
    }

    private void updateView(@Nullable AdsObject adsObject) {
        if (adsObject != null) {
            // Stores the ad itself, so later clicks and the download callbacks use the ad shown
            // here.
            mLaHuoAdsObject = adsObject;
            mTvSubTitle.setText(StringUtils.safeFormat(taskListItemData.getDesc(), adsObject.getAppName()));
            // An empty logo keeps whatever icon is currently shown.
            if (TextUtils.isEmpty(mLaHuoAdsObject.native_material.app_logo)) {
                VoucherCenterTraceHelper.log("日常拉活任务返回的物料applogo为空，不刷新icon, 栏位ID = " + adsObject.getAdslotId());
            } else {
                ImageLoaderHelper.with().url(mLaHuoAdsObject.native_material.app_logo)
                        .transform(new RoundImageTransformation(8.0F, 0.0F, 0))
                        .into(mIvCommonIcon);
            }
            // The show report is sent each time an installed app's ad is bound.
            adsObject.onShowedReport();
            playUtils = new PlayUtils(adsObject, mLaHuoCheckPlayTimeGap, VoucherCenterCommonLaHuoItem.this, false);
            // Attaches to a download listener already registered for this ad, so progress from an
            // earlier click still updates this row's button.
            addOnStatusCallback();
        }
    }

    /**
     * 增加下载回调监听器
     */
    private void addOnStatusCallback() {
        if (mLaHuoAdsObject != null) {
            String clickUrl = mLaHuoAdsObject.getClickUrl();
            DownloadMan dman = mLaHuoAdsObject.initDman(mActivity, clickUrl);
            // The listener is looked up by ad and download manager; when none exists, nothing is
            // attached.
            SpecialTaskDownloadProgressListener listener = SpecialCashTaskDownloadBehavior.findExistListener(mLaHuoAdsObject, dman);
            if (listener != null) {
                listener.addOnStatusCallbackListener(this);
            }
        }
    }

    /**
     * 删除下载回调监听器
     */
    private void removeOnStatusCallback() {
        if (mLaHuoAdsObject != null) {
            String clickUrl = mLaHuoAdsObject.getClickUrl();
            DownloadMan dman = mLaHuoAdsObject.initDman(mActivity, clickUrl);
            SpecialTaskDownloadProgressListener listener = SpecialCashTaskDownloadBehavior.findExistListener(mLaHuoAdsObject, dman);
            if (listener != null) {
                listener.removeOnStatusCallbackListener(this);
                // Removal also detaches the listener from the download manager, not only this
                // row's callback.
                dman.removeListener(listener);
            }
        }
    }

    /**
     * 检查安装开始计时
     */
    protected void startInstallCountDown() {
        // Reads mLaHuoAdsObject directly; the click handler only calls this after its own null
        // check.
        boolean installed = APKUtils.checkApkExist(mActivity, mLaHuoAdsObject.getPackageName());
        if (installed) {
            startCountDown();
        }
    }

    /**
     * 开始试玩计时
     */
    protected void startCountDown() {
        // Both must exist; playUtils is only created once an ad with data has arrived.
        if (playUtils != null && mLaHuoAdsObject != null) {
            VoucherCenterTraceHelper.trace("开始试玩计时：" + mLaHuoAdsObject.getPackageName());
            playUtils.startCountDown();
        }
    }

    /**
     * 每日拉活加券成功
     */
    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData addData) {
        if (taskListItemData != null) {
            // With a daily limit of 3, a result of 2 completions keeps the start button and asks
            // for the next ad by resending the slot id, while 3 or more shows the completed area.
            savedCount = addData.getCompletedTimes();
            if (savedCount >= taskListItemData.getDailyLimit()) {
                llTaskComplete.setVisibility(View.VISIBLE);
                mTvTaskUnComplete.setVisibility(View.GONE);
                VoucherCenterTraceHelper.log("拉活任务全部完成");
            } else {
                llTaskComplete.setVisibility(View.GONE);
                mTvTaskUnComplete.setVisibility(View.VISIBLE);
                mVoucherCenterViewModel.commonLaHuoSlotId.setValue(taskListItemData.getSlotId());
                VoucherCenterTraceHelper.log("请求下一个拉活广告");
            }
        }
    }

    /**
     * 试玩结束加券
     *
     * @param isLocalCheck 是否为本地试玩判定
     */
    @Override
    public void onPlayFinish(boolean isLocalCheck) {
        VoucherCenterTraceHelper.trace("拉活任务试玩完成，开始请求加券 isLocalCheck =" + isLocalCheck);
        // A local play check posts nothing here; only the other path sends an add-voucher request
        // carrying this task id and the tab flag.
        if (!isLocalCheck) {
            // 加券
            VoucherCenterAddVoucherBean addVoucherBean = new VoucherCenterAddVoucherBean(taskListItemData.getId(), null, isTabType);
            mVoucherCenterViewModel.addTaskIdLiveData.setValue(addVoucherBean);
        }
    }

    /**
     * 监听安装完成和日常任务拉活加券
     *
     * @param o   被观察者EventBus
     * @param arg 传递的参数
     */
    @Override
    public void update(Observable o, Object arg) {
        EventMsg param = (EventMsg) arg;
        // Event 130 carries a package name; when it matches the current ad's package, the button
        // is updated as if status 4 at 100 had been reported.
        if (param.what == 130 && mLaHuoAdsObject != null) {
            if (param.obj instanceof String) {
                String pkgName = (String) param.obj;
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(mLaHuoAdsObject.getPackageName())) {
                    onStatusCallback(4, 100);
                }
            }
        } else if (param.what == 133) {
            // Event 133 carries an add result; both the tab flag and the task id must match, so
            // other registered rows ignore results that are not theirs.
            if (param.obj instanceof VoucherCenterAddDTO.VoucherCenterAddData) {
                VoucherCenterAddDTO.VoucherCenterAddData addData = (VoucherCenterAddDTO.VoucherCenterAddData) param.obj;
                VoucherCenterTraceHelper.log("在日常任务拉活栏位监听到加券成功，addData.getTaskId() = " + addData.getTaskId() + "， taskListItemData.getId() = " + taskListItemData.getId());
                if (addData.isTabType == isTabType && addData.getTaskId() == taskListItemData.getId()) {
                    VoucherCenterTraceHelper.log("开始显示加券toast提示");
                    showAddVoucherSuccessToast(addData.getAddTicket(), addData.getTaskId());
                    afterAddVoucherSuccess(addData);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The base cancels mTimer first; this row then stops its own countdown, detaches from the
        // download listener and unregisters from EventBus.
        super.onDestroy();
        if (playUtils != null) {
            playUtils.destroyCountDown();
        }
        removeOnStatusCallback();
        EventBus.get().unRegister(this);
    }

    /**
     * 特殊任务（拉活/导流）安装回调
     *
     * @param status   状态值
     * @param progress 进度
     */
    @Override
    public void onStatusCallback(int status, int progress) {
        VoucherCenterTraceHelper.log("status = " + status + " progress =" + progress);
        // Receives both real download progress and the status 4 sent from update; either way only
        // the button text changes.
        setDownloadBarText(status, progress);
    }

    /**
     * 下载状态文案处理
     *
     * @param status   下载状态
     * @param progress 下载进度
     */
    private void setDownloadBarText(int status, int progress) {
        // Unlisted statuses keep this default text; status 1 shows the progress instead, e.g. 45
        // becomes 45%.
        String text = "安装领取";
        switch (status) {
            case 1: {
                text = progress + "%";
                break;
            }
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
            default:
                break;
        }
        mTvTaskUnComplete.setText(text);
    }


}
