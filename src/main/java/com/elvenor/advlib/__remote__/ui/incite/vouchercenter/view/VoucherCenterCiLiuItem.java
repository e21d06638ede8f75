/*
 * List item for a task tied to one app ad: it shows the ad's app, starts the download or deep link
 * on click, and runs a trial-play countdown once the app is installed. Download progress reaches
 * onStatusCallback through an existing SpecialTaskDownloadProgressListener and becomes the button
 * text. When PlayUtils reports the play finished, an add-voucher request is pushed into the view
 * model. The item is also an EventBus Observer: a broadcast package name marks its button as
 * claimable, and an add-voucher success broadcast matching its task id, tab type and package shows
 * the toast and switches to the completed view. onDestroy stops the countdown and detaches from
 * both the download listener and EventBus.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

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
import com.elvenor.advlib.__remote__.ui.incite.newspecialtask.helper.TraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddVoucherBean;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterAdTaskListItem;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;
import com.elvenor.advlib.__remote__.ui.utils.PlayUtils;

import java.util.Observable;
import java.util.Observer;

public class VoucherCenterCiLiuItem extends VoucherCenterCommonItem implements SpecialTaskDownloadProgressListener.OnStatusCallback, PlayUtils.OnPlayFinishCallback, Observer {
    private AdsObject mAdsObject;
    private VoucherCenterCiLiuLayout parentLayout;
    /**
     * Sent with the add request in onPlayFinish and compared in update with the tab type on
     * add-success events, so the same task in tab and non-tab layouts is told apart.
     */
    private boolean isTabType = false;

    public VoucherCenterCiLiuItem(@NonNull FragmentActivity fragmentActivity, @Nullable Bundle bundle, boolean isTabType, VoucherCenterCiLiuLayout adSupportLayout, @NonNull VoucherCenterViewModel voucherCenterViewModel) {
        super(fragmentActivity, bundle, isTabType, voucherCenterViewModel);
        parentLayout = adSupportLayout;
        this.isTabType = isTabType;
        // Registered from construction on; update receives every EventMsg until onDestroy
        // unregisters.
        EventBus.get().register(this);
    }

    @Override
    protected void initChildLiveDataObserver() {

    }

    @Override
    protected void setTaskUnCompleteProcess() {

    }

    @Override
    protected void setTaskCompleteProcess() {

    }

    @Override
    protected void initChildClickListener() {

    }

    /**
     * Runs only for add results that update has already matched to this item; it hides the claim
     * button and shows the completed row.
     */
    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData voucherCenterAddDTO) {
        if (mAdsObject != null) {
            mTvTaskUnComplete.setVisibility(View.GONE);
            llTaskComplete.setVisibility(View.VISIBLE);
            VoucherCenterTraceHelper.trace("补次留任务加券成功，当前补次留应用包名 = " + mAdsObject.getPackageName());
        }
    }

    /**
     * mAdsObject must be assigned before setUpCiLiuItemView, which reads it throughout; the
     * superclass call stores the task data first.
     */
    public void setTaskListItemData(@NonNull VoucherCenterAdTaskListItem mVoucherCenterAdTaskListItem, @NonNull AdsObject mAdsObject, boolean isLastItem) {
        super.setTaskListItemData(mVoucherCenterAdTaskListItem, isLastItem);
        this.mAdsObject = mAdsObject;
        setUpCiLiuItemView(mVoucherCenterAdTaskListItem);
    }

    private void setUpCiLiuItemView(@NonNull VoucherCenterAdTaskListItem mVoucherCenterAdTaskListItem) {
        // Reports an ad impression every time item data is set.
        mAdsObject.onShowedReport();
        mTvTitle.setText(mVoucherCenterAdTaskListItem.getTitle());
        // The task description is used as a format string with the ad's app name as its argument.
        mTvSubTitle.setText(StringUtils.safeFormat(mVoucherCenterAdTaskListItem.getDesc(), mAdsObject.getAppName()));
        mTvTitleTip.setText(mVoucherCenterAdTaskListItem.getTitleTicket() + "+");
        mTvTaskUnComplete.setText(mVoucherCenterAdTaskListItem.getSubStartTitle());
        mTvTaskUnComplete.setVisibility(View.VISIBLE);
        llTaskComplete.setVisibility(View.GONE);
        // Loads the app logo with rounded corners; RoundImageTransformation receives 4, 0, 0.
        ImageLoaderHelper.with().url(mAdsObject.native_material.app_logo).transform(new RoundImageTransformation(4, 0, 0)).into(mIvCommonIcon);

        // Countdown uses the 5000 ms gap from the base class; this item receives onPlayFinish when
        // it completes.
        playUtils = new PlayUtils(mAdsObject, mLaHuoCheckPlayTimeGap, this, false);
        // Attaches to a download listener that already exists for this ad, so progress of an
        // earlier download is shown again.
        addOnStatusCallback();

        mTvTaskUnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick(v);
            }
        });
    }

    /**
     * Builds the click chain (ad, deep link, special-task download reporting back to this item)
     * and runs it, then checks right away whether the app is installed to decide on starting the
     * countdown.
     */
    protected void doClick(View v) {
        String url = mAdsObject.getClickUrl(ClickEventHelper.getClickEvent(v));
        ClickBehaviorConfig mBehaviorConfig = new ClickBehaviorConfig.Builder()
                .addAdsObject(mAdsObject)
                .addHandleDeepLink()
                .addSpecialTaskDownLoad(mActivity, url, this, true)
                .build();
        mBehaviorConfig.doClick(v);
        startInstallCountDown();
        VoucherCenterTraceHelper.report("VOUCHER_CLICK_CILIU");
    }

    /**
     * If the app is not installed yet, no countdown starts here.
     */
    protected void startInstallCountDown() {
        boolean isInstall = APKUtils.checkApkExist(mActivity, mAdsObject.getPackageName());
        if (isInstall) {
            startCountDown();
            VoucherCenterTraceHelper.trace("点击按钮，补次留应用已经安装，开始倒计时试玩");
        } else {
            VoucherCenterTraceHelper.trace("点击按钮，补次留应用未安装");
        }
    }

    protected void startCountDown() {
        if (playUtils != null && mAdsObject != null) {
            TraceHelper.appStoreLogTrace("开始试玩计时：" + mAdsObject.getPackageName());
            playUtils.startCountDown();
        }
    }

    @Override
    public void onPlayFinish(boolean specialAdBehavior) {
        VoucherCenterTraceHelper.trace("补次留任务通过：pkg = " + mAdsObject.getPackageName());
        VoucherCenterAddVoucherBean mVoucherCenterAddVoucherBean = new VoucherCenterAddVoucherBean(taskListItemData.getId(), mAdsObject.getPackageName(), isTabType);
        currentPlayFinishPkgName = mAdsObject.getPackageName();
        mVoucherCenterViewModel.addTaskIdLiveData.setValue(mVoucherCenterAddVoucherBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playUtils != null) {
            playUtils.destroyCountDown();
        }
        removeOnStatusCallback();
        EventBus.get().unRegister(this);
    }

    @Override
    public void onStatusCallback(int status, int progress) {
        VoucherCenterTraceHelper.log("status = " + status + " progress =" + progress);
        setDownloadBarText(status, progress);
    }

    /**
     * Looks up the DownloadMan for the ad's click URL and registers this item only if a listener
     * is already attached; otherwise nothing is registered.
     */
    private void addOnStatusCallback() {
        if (mAdsObject != null) {
            String url = mAdsObject.getClickUrl();
            DownloadMan dMan = mAdsObject.initDman(mActivity, url);
            SpecialTaskDownloadProgressListener listener = SpecialCashTaskDownloadBehavior.findExistListener(mAdsObject, dMan);
            if (listener != null) {
                listener.addOnStatusCallbackListener(this);
            }
        }
    }

    private void removeOnStatusCallback() {
        if (mAdsObject != null) {
            String url = mAdsObject.getClickUrl();
            DownloadMan dMan = mAdsObject.initDman(mActivity, url);
            SpecialTaskDownloadProgressListener listener = SpecialCashTaskDownloadBehavior.findExistListener(mAdsObject, dMan);
            if (listener != null) {
                listener.removeOnStatusCallbackListener(this);
                // Besides dropping this callback, the whole listener is removed from the
                // DownloadMan.
                dMan.removeListener(listener);
            }
        }
    }

    /**
     * Status 1 shows the progress as a percentage, so progress 42 gives "42%"; statuses 2 to 5
     * each have their own label, and any other value keeps the default install-and-claim label.
     */
    private void setDownloadBarText(int status, int progress) {
        String text = "安装领取";
        switch (status) {
            case 1:
                text = progress + "%";
                break;
            case 3:
                text = "继续下载";
                break;
            case 2:
                text = "立即安装";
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

    @Override
    public void update(Observable o, Object arg) {
        // Assumes every notified argument is an EventMsg; any other object throws
        // ClassCastException.
        EventMsg msg = (EventMsg) arg;
        // For what = 130 with a non-empty package name equal to this ad's package, the button is
        // set as if status 4 at 100 percent had been reported.
        if (msg.what == 130 && mAdsObject != null) {
            if (msg.obj instanceof String) {
                String pkgName = (String) msg.obj;
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(mAdsObject.getPackageName())) {
                    onStatusCallback(4, 100);
                }
            }
        } else if (msg.what == 133 && msg.obj instanceof VoucherCenterAddDTO.VoucherCenterAddData && mAdsObject != null && taskListItemData != null) {
            VoucherCenterAddDTO.VoucherCenterAddData addData = (VoucherCenterAddDTO.VoucherCenterAddData) msg.obj;
            VoucherCenterTraceHelper.log(
                    "addData.getTaskId = " + addData.getTaskId() +
                            ", askListItemData.getId = " + taskListItemData.getId() +
                            ", mAdsObject.getPackageName() = " + mAdsObject.getPackageName() +
                            ", addData.getCiLiuPackageName() = " + addData.getCiLiuPackageName());
            // All three must match: tab type, task id and ad package. Other items for the same
            // task but a different app ignore the event.
            if (addData.isTabType == isTabType && addData.getTaskId() == taskListItemData.getId() && TextUtils.equals(addData.getCiLiuPackageName(), mAdsObject.getPackageName())) {
                // 补次留任务加券
                VoucherCenterTraceHelper.log("在补次留item中监听到加券成功，开始弹toast");
                showAddVoucherSuccessToast(addData.getAddTicket(), taskListItemData.getId());
                afterAddVoucherSuccess(addData);
            }
        }
    }

}
