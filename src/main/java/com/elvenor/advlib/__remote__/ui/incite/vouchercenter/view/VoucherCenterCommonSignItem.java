/*
 * Runs the sign-in task row, which has no button of its own. When the base class finds the task
 * unfinished, the row posts its task id to addTaskIdLiveData at once. A matching voucher-added
 * message from the event bus then shows the success dialog and updates the row. The row registers
 * with the bus in its constructor and unregisters in onDestroy.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddVoucherBean;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;

import java.util.Observable;
import java.util.Observer;

public class VoucherCenterCommonSignItem extends VoucherCenterCommonItem implements Observer {

    /**
     * Copied from the constructor. The voucher request and update both use it to match this row's
     * tab.
     */
    public boolean isTabType;

    public VoucherCenterCommonSignItem(@NonNull FragmentActivity mContext, @Nullable Bundle arguments, boolean isTabType, @NonNull VoucherCenterViewModel voucherCenterViewModel) {
        super(mContext, arguments, isTabType, voucherCenterViewModel);
        this.isTabType = isTabType;
        EventBus.get().register(this);
    }

    /**
     * A completed sign-in needs no change to the row.
     */
    @Override
    protected void setTaskCompleteProcess() {

    }

    /**
     * Signs in with no tap: as soon as the task is found unfinished, a voucher request for this
     * task id is posted. The trace shows the current completion count and CoreConstant.MEMBER_INE.
     */
    @Override
    protected void setTaskUnCompleteProcess() {
        VoucherCenterAddVoucherBean addVoucherBean = new VoucherCenterAddVoucherBean(taskListItemData.getId(), null, isTabType);
        VoucherCenterTraceHelper.trace("签到任务开始执行，当然的任务完成次数 = " + taskListItemData.getCompletedTimes()
                + " , 是否负毛利 is_ine = " + CoreConstant.MEMBER_INE);
        mVoucherCenterViewModel.addTaskIdLiveData.setValue(addVoucherBean);
    }

    @Override
    protected void initChildClickListener() {
    }

    @Override
    protected void initChildLiveDataObserver() {
    }

    /**
     * Casts arg to EventMsg without a check. Only message 133 carrying voucher data with the same
     * tab flag and task id is handled; it shows the success dialog and refreshes the row.
     */
    @Override
    public void update(Observable o, Object arg) {
        EventMsg msg = (EventMsg) arg;
        if (msg.what == 133 && (msg.obj instanceof VoucherCenterAddDTO.VoucherCenterAddData)) {
            VoucherCenterAddDTO.VoucherCenterAddData addVoucherData = (VoucherCenterAddDTO.VoucherCenterAddData) msg.obj;
            if (addVoucherData.isTabType == isTabType && addVoucherData.getTaskId() == taskListItemData.getId()) {
                showDialog("vouchersuccessdialog", true, addVoucherData.getAddTicket(), null);
                //刷新item UI
                afterAddVoucherSuccess(addVoucherData);
            }
        }
    }

    /**
     * With a daily limit of 1 and 1 completion, the remainder is 0 and the complete panel shows.
     * With a limit of 2 and 1 completion, the remainder is 1 and the button stays.
     */
    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData addVoucherData) {
        if (taskListItemData != null) {
            //领券结束，根据完成次数判断，决定如何展示
            int remainCount = taskListItemData.getDailyLimit() - addVoucherData.getCompletedTimes();
            VoucherCenterTraceHelper.log("在签到item监听到加券成功，remainCount = " + remainCount);
            if (remainCount <= 0) {
                llTaskComplete.setVisibility(View.VISIBLE);
                mTvTaskUnComplete.setVisibility(View.GONE);
            } else {
                llTaskComplete.setVisibility(View.GONE);
                mTvTaskUnComplete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Leaves the bus after base cleanup so no messages reach a destroyed row.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.get().unRegister(this);
    }
}
