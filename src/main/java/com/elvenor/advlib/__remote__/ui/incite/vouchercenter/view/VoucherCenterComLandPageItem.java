/*
 * Daily-task row for a landing-page ad task. It keeps a per-day count in UniBundle under
 * "vouchercenter" + APP_KEY + task id, and the count is reset when DateUtils reports a new day.
 * Whenever updateUI finds the count under the daily limit, it publishes the slot id to the view
 * model. The commonLandPageAdsObject observer tracks the status: it disables the button while
 * loading, stores the ad and shows its logo on success, and restores the default title,
 * description and icon on error. A tap either re-requests the ad or opens the ad's URL and counts
 * one completion.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.base.mvvm.Status;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.chain.ClickBehaviorConfig;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoaderHelper;
import com.elvenor.advlib.__remote__.framework.imageloader.RoundImageTransformation;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;

public class VoucherCenterComLandPageItem extends VoucherCenterCommonItem{

    public VoucherCenterComLandPageItem(@NonNull FragmentActivity activity, @Nullable Bundle args, @NonNull VoucherCenterViewModel viewModel) {
        super(activity, args, false, viewModel);
    }
    /**
     * Last status seen by the observer. The click listener reads it to choose between retrying the
     * request and opening the ad.
     */
    private Status mCurrentStatus;
    private int savedCount;
    /**
     * Set by onAdLoaded; it stays null until the first successful load with data.
     */
    private AdsObject mAdsObject;
    @Override
    protected void setTaskCompleteProcess() {
        // 什么都不做(已完成)
    }

    @Override
    protected void setTaskUnCompleteProcess() {
        int taskId = taskListItemData.getId();
        if (DateUtils.isNewDay(String.valueOf(taskId))){
            // 是新的一天, 需要重置目前的次数为0
            VoucherCenterTraceHelper.log("是新的一天，设置初始值为0");
            UniBundle.putInt("vouchercenter"+CoreConstant.APP_KEY+taskId , 0);
        }

        // Read after the possible reset. updateUI then either shows the completed view or starts
        // an ad request.
        savedCount = UniBundle.getInt("vouchercenter"+CoreConstant.APP_KEY+taskId);
        VoucherCenterTraceHelper.log("当前日常任务中落地页任务已经完成的次数 = "+ savedCount);
        updateUI();
    }

    @Override
    protected void initChildClickListener() {
        mTvTaskUnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failed load, or with no ad loaded yet, a tap retries the request instead of opening an ad.
                if (mCurrentStatus == Status.ERROR || mAdsObject == null){
                    // 接口请求出错
                    mVoucherCenterViewModel.commonLandPageSlotId.setValue(taskListItemData.getSlotId());
                    VoucherCenterTraceHelper.trace("请求落地页广告 栏位ID = "+taskListItemData.getSlotId());
                    ToastUtils.showShortHorizontal(mActivity , "暂未获取到该任务，请稍后再试～" , "vouchercentertoast");
                }else {
                    String url;
                    // Interaction type 2 opens the material's h5_url; any other type uses c_url.
                    if (mAdsObject.getInteractionType() == 2){
                        url = mAdsObject.native_material.h5_url;
                    }else {
                        url = mAdsObject.native_material.c_url;
                    }
                    // ClickBehaviorConfig is built from the ad and the chosen URL, and doClick
                    // runs that click behavior for the tapped view.
                    ClickBehaviorConfig config = new ClickBehaviorConfig.Builder()
                            .addAdsObject(mAdsObject)
                            .addJumpToTargetH5(mActivity , url  , true)
                            .build();
                    config.doClick(v);
                    VoucherCenterTraceHelper.trace("点击日常任务中落地页任务按钮，当前完成次数 = "+savedCount);
                    // 落地页 点击 埋点上报
                    VoucherCenterTraceHelper.report("VOUCHER_CLICK_LANDPAGE");

                    // The tap counts as one completion. For example, with a limit of 2, a count of
                    // 1 becomes 2 and updateUI shows the completed view.
                    savedCount+=1;
                    UniBundle.putInt("vouchercenter"+ CoreConstant.APP_KEY + taskListItemData.getId(),savedCount);
                    // If the count is still under the limit, updateUI also requests a fresh ad for
                    // the next tap.
                    updateUI();
                }
            }
        });
    }

    private void updateUI(){
        // With a daily limit of 2, a count of 0 or 1 keeps the button and triggers a request,
        // while 2 hides it and requests nothing.
        if (savedCount >= taskListItemData.getDailyLimit()){
            // 任务完成 , 置灰
            llTaskComplete.setVisibility(View.VISIBLE);
            mTvTaskUnComplete.setVisibility(View.GONE);
        }else {
            llTaskComplete.setVisibility(View.GONE);
            mTvTaskUnComplete.setVisibility(View.VISIBLE);

            // 手动触发去请求落地页广告
            mVoucherCenterViewModel.commonLandPageSlotId.setValue(taskListItemData.getSlotId());
            VoucherCenterTraceHelper.trace("请求落地页广告 栏位ID = "+taskListItemData.getSlotId());
        }
    }

    @Override
    protected void initChildLiveDataObserver() {
        mVoucherCenterViewModel.commonLandPageAdsObject.observe(mActivity, new Observer<Resource<AdsObject>>() {
            @Override
            public void onChanged(@Nullable Resource<AdsObject> data) {
                if (data == null)
                    return;
                // Status is kept so the click listener can tell an error apart from a loaded ad.
                mCurrentStatus = data.getStatus();
                switch (mCurrentStatus){
                    case LOADING:
                        // 正在请求广告，置为不可点击
                        mTvTaskUnComplete.setClickable(false);
                        break;
                    case SUCCESS:
                        // 请求广告成功后，刷新UI
                        mTvTaskUnComplete.setClickable(true);
                        VoucherCenterTraceHelper.log("---- 监听到落地页任务广告请求返回，开始刷新默认UI ---- ");
                        // A SUCCESS without data leaves any earlier mAdsObject in place.
                        if (data.getData() != null)
                            onAdLoaded(data.getData());
                        break;
                    case ERROR:
                        mTvTaskUnComplete.setClickable(true);
                        // mAdsObject is not cleared here; because mCurrentStatus is ERROR, the
                        // click listener retries instead of using the old ad.
                        resetUI();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 请求失败时恢复落地页任务的默认UI
     */
    private void resetUI(){
        VoucherCenterTraceHelper.log("日常任务中落地页任务接口请求失败，重新初始化UI");
        // The title and description come back from the task data, replacing anything shown before.
        mTvTitle.setText(taskListItemData.getTitle());
        mTvSubTitle.setText(taskListItemData.getDesc());
        ImageLoaderHelper.with()
                .url("https://cdn.adsdk.example/nsdk/res/imgstatic/coupon_center_landpage_icon.png")
                .into(mIvCommonIcon);
    }

    /**
     * 广告请求成功后刷新icon
     * @param adsObject
     */
    private void onAdLoaded(@NonNull AdsObject adsObject){
        mAdsObject = adsObject;
        // Without an app logo, the icon already shown stays as it is.
        if (TextUtils.isEmpty(mAdsObject.native_material.app_logo)){
            VoucherCenterTraceHelper.log("落地页任务返回的物料applogo为空，不刷新icon, 栏位ID = "+adsObject.getAdslotId());
        }else {
            ImageLoaderHelper
                    .with()
                    .url(mAdsObject.native_material.app_logo)
                    .transform(new RoundImageTransformation(8.0F , 0.0F , 0))
                    .into(mIvCommonIcon);
        }
        // The impression is reported for each loaded ad, whether or not its logo was drawn.
        adsObject.onShowedReport();
    }

    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData data) {

    }
}
