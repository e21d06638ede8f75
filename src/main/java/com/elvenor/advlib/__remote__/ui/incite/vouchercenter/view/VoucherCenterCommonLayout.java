/*
 * Builds the common task section. It inflates the layout by name, then for each backend task
 * creates the row class chosen by the task id, hands it its data and appends its view to
 * llContent. The shared hand-tip ImageView goes to the install-task row. The video row also
 * receives the task with id 7 and the loading-tip layout. setUpView clears earlier rows first, so
 * it can be called again with a new list.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.proto.utils.ListUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterAdTaskListItem;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;

import java.util.List;

public class VoucherCenterCommonLayout extends BaseVoucherLayout {

    /**
     * Layout name passed to the base class, which inflates the section from it.
     */
    private static final String Voucher_Common_Layout = "vouchercommonlayout";

    /**
     * Last item with id 7 found by setUpView. It is not cleared between calls, so a list without
     * id 7 keeps the one from an earlier list.
     */
    private VoucherCenterAdTaskListItem backendTaskListItemData;

    private LinearLayout mContentLayout;
    private ImageView mIvHandTip;
    private boolean isTabType;

    public VoucherCenterCommonLayout(@NonNull FragmentActivity mContext, @Nullable Bundle arguments, boolean isTabType, @NonNull VoucherCenterViewModel voucherCenterViewModel) {
        super(mContext, arguments, Voucher_Common_Layout, isTabType, voucherCenterViewModel);
        this.isTabType = isTabType;
        // Runs after super so the child views can be looked up by their names.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mContentLayout = (LinearLayout) findViewById("llContent");
        mIvHandTip = (ImageView) findViewById("ivHand");
    }

    public ImageView getIvHandTip() {
        return mIvHandTip;
    }

    public void setUpView(List<VoucherCenterAdTaskListItem> backendTaskListData, LinearLayout mLoadingTipDialog) {
        mContentLayout.removeAllViews();
        // A null or empty list leaves the section empty.
        if (ListUtils.getListSize(backendTaskListData) <= 0 || mContentLayout == null) {
            return;
        }
        // This pass runs before any row is built, so the video row gets the id-7 item wherever it
        // sits in the list; with duplicates the last one wins.
        for (int i = 0; i < backendTaskListData.size(); i++) {
            if (backendTaskListData.get(i).getId() == 7) {
                backendTaskListItemData = backendTaskListData.get(i);
            }
        }

        for (int i = 0; i < backendTaskListData.size(); i++) {
            VoucherCenterAdTaskListItem itemData = backendTaskListData.get(i);
            VoucherCenterCommonItem itemLayout = null;
            // Ids with no case here, including 7, produce no row.
            switch (itemData.getId()) {
                case 4: // 拉新
                    itemLayout = new VoucherCenterCommonLaXinItem(mActivity, mArguments, isTabType, mVoucherCenterViewModel);
                    itemLayout.setIvHandTip(mIvHandTip);
                    break;
                case 5://签到
                    itemLayout = new VoucherCenterCommonSignItem(mActivity, mArguments, isTabType, mVoucherCenterViewModel);
                    break;

                case 6://视频
                    itemLayout = new VoucherCenterCommonVideoItem(mActivity, mArguments, isTabType, mVoucherCenterViewModel);
                    break;

                case 8://拉活
                    itemLayout = new VoucherCenterCommonLaHuoItem(mActivity, mArguments, isTabType, mVoucherCenterViewModel);
                    break;

                case 9://互动
                    itemLayout = new VoucherCenterCommonHDItem(mActivity, mArguments, mVoucherCenterViewModel);
                    break;

                case 10://落地页激励
                    itemLayout = new VoucherCenterComLandPageItem(mActivity, mArguments, mVoucherCenterViewModel);
                    break;

                case 11://插屏激励
                    itemLayout = new VoucherCenterComInterItem(mActivity, mArguments, mVoucherCenterViewModel);
                    break;
            }

            // The last flag follows the list index, not the rows built. For ids [4, 7], item 4
            // gets false and 7 builds no row, so no row is marked last.
            if (itemLayout != null) {
                if (itemData.getId() == 6) {
                    itemLayout.setTaskListItemData(itemData, backendTaskListItemData, mLoadingTipDialog, (i == backendTaskListData.size() - 1));
                } else {
                    itemLayout.setTaskListItemData(itemData, (i == backendTaskListData.size() - 1));
                }
                mContentLayout.addView(itemLayout.getView());
            }
        }
    }

    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData addVoucherData) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
