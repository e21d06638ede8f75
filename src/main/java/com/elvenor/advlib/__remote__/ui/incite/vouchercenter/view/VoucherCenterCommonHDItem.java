/*
 * Daily-task row for an interactive H5 task. A tap counts one completion at once, stores it in
 * UniBundle under "vouchercenter" + APP_KEY + task id, refreshes the button, and opens the task's
 * h5_url in ADBrowser. setTaskUnCompleteProcess resets the stored count when DateUtils reports a
 * new day, then reloads it. No ad is loaded, so the view-model observer hook is empty.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;
import com.elvenor.advlib.ui.front.ADBrowser;

public class VoucherCenterCommonHDItem extends VoucherCenterCommonItem {
    public VoucherCenterCommonHDItem(@NonNull FragmentActivity activity, @Nullable Bundle args, @NonNull VoucherCenterViewModel viewModel) {
        super(activity, args, false, viewModel);
    }

    private int savedCount; // 储存点击次数临时变量

    @Override
    protected void setTaskCompleteProcess() {
        // 什么都不做(已完成)
    }

    @Override
    protected void setTaskUnCompleteProcess() {
        int taskId = taskListItemData.getId();
        // The new-day check is keyed by this task's id, so other tasks keep their own counts.
        if (DateUtils.isNewDay(String.valueOf(taskId))){
            // 是新的一天, 需要重置目前的次数为0
            VoucherCenterTraceHelper.log("是新的一天，设置初始值为0");
            UniBundle.putInt("vouchercenter"+ CoreConstant.APP_KEY + taskId , 0);
        }

        // Read after the possible reset, so a new day starts from 0 before updateUI runs.
        savedCount = UniBundle.getInt("vouchercenter"+ CoreConstant.APP_KEY + taskId);
        VoucherCenterTraceHelper.log("当前日常任务中互动任务已经完成的次数 = "+ savedCount);
        updateUI();
    }

    private void updateUI(){
        // With a daily limit of 1, a count of 0 shows the button, and a single tap makes it 1 and
        // shows the completed view.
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
                // The count is taken before the browser opens, so leaving the page early still
                // counts the tap.
                savedCount+=1;
                UniBundle.putInt("vouchercenter"+ CoreConstant.APP_KEY + taskListItemData.getId(),savedCount);
                updateUI();

                Intent intent = new Intent(mActivity , ADBrowser.class);
                // The page URL travels to ADBrowser as the Intent action rather than as data or an
                // extra.
                intent.setAction(taskListItemData.h5_url);
                mActivity.startActivity(intent);

                // 点击互动任务 埋点上报
                VoucherCenterTraceHelper.report("VOUCHER_CLICK_HUDONG");
                VoucherCenterTraceHelper.trace("点击日常任务中互动任务按钮，"+"h5_url = "+ taskListItemData.h5_url +", 当前完成次数 = "+savedCount);
                UniBundle.putInt("vouchercenter"+ CoreConstant.APP_KEY + taskListItemData.getId(),savedCount);
            }
        });
    }

    @Override
    protected void initChildLiveDataObserver() {

    }

    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData data) {

    }
}
