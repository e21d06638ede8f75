/*
 * Builds the content area of one voucher-center task section from an ad list. setUpView clears the
 * content LinearLayout and passes the task item to the base layout. It then adds up to two
 * VoucherCenterCiLiuItem rows, one per ad, and each row shares this layout's activity, arguments,
 * tab flag and view model. When the task's remaining daily count is smaller than the number of ads
 * kept, only one row, for the first ad, is shown. initView runs in the constructor, so the content
 * container exists before any setUpView call.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.ListUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterCiLiuData;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterAdTaskListItem;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;

import java.util.List;

public class VoucherCenterCiLiuLayout extends BaseVoucherLayout{

    /**
     * currentCiLiuTaskCount holds how many rows the last setUpView planned, after the list was
     * capped at two.
     */
    private int currentCiLiuTaskCount , currentCompleteTaskCount;
    private boolean isTabType;

    private LinearLayout mContentLayout;


    /**
     * Layout name handed to BaseVoucherLayout's constructor together with the tab flag and view
     * model.
     */
    private static final String Voucher_CiLiu_Layout  = "voucherciliulayout";


    public VoucherCenterCiLiuLayout(@NonNull FragmentActivity activity, @Nullable Bundle arguments, boolean isTabType, @NonNull VoucherCenterViewModel mViewModel) {
        super(activity, arguments, Voucher_CiLiu_Layout, isTabType , mViewModel);
        this.isTabType = isTabType;
        // Called after super so that mContentLayout is found before setUpView can use it.
        initView();
    }

    protected void initView(){
        super.initView();
        mContentLayout = (LinearLayout) findViewById("llCiLiuContent");
    }

    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData data) {
    }

    /**
     * 刷新Layout UI
     * @param ciLiuTask
     */
    public void setUpView(@NonNull VoucherCenterAdTaskListItem ciLiuTask , @NonNull VoucherCenterCiLiuData data){
        // 先移除Content布局内可以被回收的子Item, 重新添加
        mContentLayout.removeAllViews();

        // The base layout receives the task data before the rows are rebuilt.
        super.setTaskListItemData(ciLiuTask);

        List<AdsObject> adsData = data.getCiLiuData();
        // An ad list of size zero leaves the content area empty, because the views were already
        // removed above.
        if (ListUtils.getListSize(adsData) > 0){
            if (ListUtils.getListSize(adsData) > 2){
                // Keeps at most two ads, so five ads become the first two. subList is a view over
                // the original list.
                adsData = adsData.subList(0 , 2);
            }

            currentCiLiuTaskCount = adsData.size();
            // One row per ad only if the remaining daily quota covers them all. For example, a
            // daily limit of 5 with 4 completed leaves 1, which is less than 2 ads, so the else
            // branch shows a single row.
            if ((ciLiuTask.getDailyLimit() - ciLiuTask.getCompletedTimes()) >= currentCiLiuTaskCount){
                for (int i = 0 ; i< currentCiLiuTaskCount ; i++){
                    VoucherCenterCiLiuItem item = new VoucherCenterCiLiuItem( mActivity , mArguments , isTabType , this , mVoucherCenterViewModel);
                    // The last-row flag is true only for the final index, such as index 1 of 2.
                    item.setTaskListItemData(ciLiuTask , adsData.get(i) , i == (adsData.size() - 1));
                    mContentLayout.addView(item.getView());
                }
            }else {
                // 当前任务剩余次数不够
                VoucherCenterCiLiuItem item = new VoucherCenterCiLiuItem( mActivity , mArguments , isTabType , this , mVoucherCenterViewModel);
                // The single fallback row uses the first ad and is marked as the last row.
                item.setTaskListItemData(ciLiuTask , adsData.get(0) , true);
                mContentLayout.addView(item.getView());
            }
        }
    }
}
