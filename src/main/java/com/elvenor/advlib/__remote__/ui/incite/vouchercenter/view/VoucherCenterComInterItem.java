/*
 * Daily-task row for an interstitial ad task. Its progress is a per-day click count kept in
 * UniBundle under "vouchercenter" + APP_KEY + task id. setTaskUnCompleteProcess resets that count
 * on a new day, reloads it and refreshes the button. Tapping the unfinished button puts the task's
 * slot id on the view model. The commonInteractionData observer binds a delivered ad to a new
 * LinearLayout and counts only the first click on each ad object. updateUI swaps the button for
 * the completed view once the count reaches the daily limit.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.core.MultiAdObject;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base.EventObserver;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base.Function;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;
import com.elvenor.advlib.core.IMultiAdObject;

public class VoucherCenterComInterItem extends VoucherCenterCommonItem{

    private int savedCount; // 储存点击次数临时变量
    public VoucherCenterComInterItem(@NonNull FragmentActivity activity, @Nullable Bundle args, @NonNull VoucherCenterViewModel viewModel) {
        super(activity, args, false, viewModel);
    }

    @Override
    protected void setTaskCompleteProcess() {
        // 什么都不做(已完成)
    }

    @Override
    protected void setTaskUnCompleteProcess() {
        int taskId = taskListItemData.getId();
       // DateUtils.isNewDay is keyed by the task id string, so each task resets on its own.
       if (DateUtils.isNewDay(String.valueOf(taskId))){
           // 是新的一天, 需要重置目前的次数为0
           VoucherCenterTraceHelper.log("是新的一天，设置初始值为0");
           UniBundle.putInt("vouchercenter"+CoreConstant.APP_KEY+taskId , 0);
       }

        // Read after the possible reset, so a new day starts from 0. This value seeds updateUI and
        // the later click increments.
        savedCount = UniBundle.getInt("vouchercenter"+CoreConstant.APP_KEY+taskId);
        VoucherCenterTraceHelper.log("当前日常任务中插屏任务已经完成的次数 = "+ savedCount);
        updateUI();
    }

    @Override
    protected void initChildLiveDataObserver() {
        mVoucherCenterViewModel.commonInteractionData.observe(mActivity, new EventObserver<>(new Function<Resource<MultiAdObject>>() {
            @Override
            public void apply(Resource<MultiAdObject> data) {
                // LOADING does nothing, ERROR shows a toast, and SUCCESS binds the ad.
                if (data == null)
                    return;
                switch (data.getStatus()){
                    case LOADING:
                        break;
                    case ERROR:
                        ToastUtils.showShortHorizontal(mActivity , "暂未获取到该任务，请稍后再试～" , "vouchercentertoast");
                        break;
                    case SUCCESS:
                        final MultiAdObject interactionMultiAdsObject = data.getData();
                        if (interactionMultiAdsObject == null)
                            return;

                        // Only the click callback does work here; the exposure and failure
                        // callbacks are empty.
                        interactionMultiAdsObject.bindView(new LinearLayout(mActivity), new IMultiAdObject.ADEventListener() {
                            @Override
                            public void onAdClick() {
                                // The ad object's isClicked flag means repeat clicks on the same
                                // ad are traced but not counted. For example, a first click moves
                                // 2 to 3 and saves it, and a second click on that ad leaves 3.
                                if (!interactionMultiAdsObject.isClicked){
                                    savedCount = savedCount + 1;
                                    //刷新插屏次数，达到最高次数就置灰
                                    updateUI();

                                    // Written under the same key that setTaskUnCompleteProcess
                                    // reads, so the count persists until the next new-day reset.
                                    UniBundle.putInt("vouchercenter"+ CoreConstant.APP_KEY + taskListItemData.getId(),savedCount);
                                    VoucherCenterTraceHelper.trace("点击插屏广告，当前完成次数 = "+savedCount);
                                    interactionMultiAdsObject.isClicked = true;
                                }else {
                                    VoucherCenterTraceHelper.trace("点击插屏广告，当前完成次数 = "+savedCount + ", 重复点击当前广告");
                                }
                            }

                            @Override
                            public void onADExposed() {

                            }

                            @Override
                            public void onAdFailed(String msg) {

                            }
                        });
                        break;
                }
            }
        }));
    }

    private void updateUI(){
        // With a daily limit of 3, counts 0 to 2 show the button, and 3 or more shows the
        // completed view.
        if (savedCount >= taskListItemData.getDailyLimit()){
            // 任务完成 , 置灰
            llTaskComplete.setVisibility(View.VISIBLE);
            mTvTaskUnComplete.setVisibility(View.GONE);
        }else {
            llTaskComplete.setVisibility(View.GONE);
            mTvTaskUnComplete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initChildClickListener() {
        mTvTaskUnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tap only hands over the slot id. The count changes later, in onAdClick, not
                // here.
                mVoucherCenterViewModel.commonInteractionSlotId.setValue(taskListItemData.getSlotId());
                // 点击日常任务中插屏任务 埋点上报
                VoucherCenterTraceHelper.report("VOUCHER_CLICK_INTERACTION");
            }
        });
    }

    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData data) {

    }
}
