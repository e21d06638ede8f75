/*
 * Builds a horizontal row of four task items from a flat task list. setUpView clears the container
 * and picks the items with ids 1, 12, 13 and 14 as the four primary tasks. A second pass then
 * finds, for each of them, the item whose id equals its next_task. Each pair, together with the
 * shared loading view, goes to a new VoucherCenterKingKongItem, and the items are added left to
 * right: the first with default params, the other three with a 10dp left margin. The same
 * activity, arguments, tab flag and view model are passed to every item.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.proto.utils.PixelUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterAdTaskListItem;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;

import java.util.List;

public class VoucherCenterKingKongLayout extends BaseVoucherLayout {

    private static final String Voucher_KingKong_Layout = "voucherkingkonglayout";
    /**
     * The gap in dp between neighbouring items, converted to pixels for each item with
     * PixelUtils.dp2px.
     */
    private static final int Item_Margin = 10;
    private LinearLayout mLlContent;
    /**
     * Stored so it can be passed to every item built in setUpView.
     */
    private boolean isTabType;

    public VoucherCenterKingKongLayout(@NonNull FragmentActivity activity, @Nullable Bundle argument, boolean isTabType, @NonNull VoucherCenterViewModel viewModel) {
        super(activity, argument, Voucher_KingKong_Layout, isTabType, viewModel);
        this.isTabType = isTabType;
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mLlContent = findViewById("llContent");
        initListener();
        initViewBehavior();
    }

    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData data) {
    }

    private void initListener() {
    }

    private void initViewBehavior() {
    }

    /**
     * A null list keeps the current children. Any non-null list, even an empty one, rebuilds all
     * four items, and slots without a match get null task data.
     */
    public void setUpView(@Nullable List<VoucherCenterAdTaskListItem> data, LinearLayout loadingTipDialog) {
        if (data != null) {
            // Clearing first stops repeated calls from appending a second set of four items.
            mLlContent.removeAllViews();
            VoucherCenterAdTaskListItem kingKongVideoTaskData1 = null;
            VoucherCenterAdTaskListItem kingKongVideoTaskData2 = null;
            VoucherCenterAdTaskListItem kingKongVideoTaskData3 = null;
            VoucherCenterAdTaskListItem kingKongVideoTaskData4 = null;
            VoucherCenterAdTaskListItem kingKongLaHuoTaskData1 = null;
            VoucherCenterAdTaskListItem kingKongLaHuoTaskData2 = null;
            VoucherCenterAdTaskListItem kingKongLaHuoTaskData3 = null;
            VoucherCenterAdTaskListItem kingKongLaHuoTaskData4 = null;
            // While a primary task is missing, its next id stays 0, so the second pass assigns any
            // item with id 0 to that slot.
            int kingKongAliveTaskId1 = 0;
            int kingKongAliveTaskId2 = 0;
            int kingKongAliveTaskId3 = 0;
            int kingKongAliveTaskId4 = 0;
            // An item with id 1 fills slot one, 12 slot two, 13 slot three and 14 slot four, and
            // its next_task is recorded. If an id appears twice, the later item wins.
            for (int i = 0; i < data.size(); i++) {
                VoucherCenterAdTaskListItem item = data.get(i);
                if (item.getId() == 1) {
                    kingKongVideoTaskData1 = item;
                    kingKongAliveTaskId1 = item.getNext_task();
                } else if (item.getId() == 12) {
                    kingKongVideoTaskData2 = item;
                    kingKongAliveTaskId2 = item.getNext_task();
                } else if (item.getId() == 13) {
                    kingKongVideoTaskData3 = item;
                    kingKongAliveTaskId3 = item.getNext_task();
                } else if (item.getId() == 14) {
                    kingKongVideoTaskData4 = item;
                    kingKongAliveTaskId4 = item.getNext_task();
                }
            }
            // For example, if the item with id 12 has next_task 30, the item with id 30 becomes
            // slot two's follow-up task. Because of the else-if chain, an item that matches
            // several slots' next ids fills only the first of them.
            for (int i = 0; i < data.size(); i++) {
                VoucherCenterAdTaskListItem item = data.get(i);
                if (item.getId() == kingKongAliveTaskId1) {
                    kingKongLaHuoTaskData1 = item;
                } else if (item.getId() == kingKongAliveTaskId2) {
                    kingKongLaHuoTaskData2 = item;
                } else if (item.getId() == kingKongAliveTaskId3) {
                    kingKongLaHuoTaskData3 = item;
                } else if (item.getId() == kingKongAliveTaskId4) {
                    kingKongLaHuoTaskData4 = item;
                }
            }

            VoucherCenterKingKongItem kingKongItem1 = new VoucherCenterKingKongItem(mActivity, mArguments, isTabType, mVoucherCenterViewModel);
            kingKongItem1.setTaskListItemData(kingKongVideoTaskData1, kingKongLaHuoTaskData1, loadingTipDialog);
            // The first item gets no margin, so the row starts flush with the container.
            mLlContent.addView(kingKongItem1.getView());

            VoucherCenterKingKongItem kingKongItem2 = new VoucherCenterKingKongItem(mActivity, mArguments, isTabType, mVoucherCenterViewModel);
            kingKongItem2.setTaskListItemData(kingKongVideoTaskData2, kingKongLaHuoTaskData2, loadingTipDialog);
            // Each child gets its own LayoutParams object, since a view keeps the instance it is
            // given; both sizes are WRAP_CONTENT.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = PixelUtils.dp2px(mActivity, Item_Margin);
            mLlContent.addView(kingKongItem2.getView(), params);

            VoucherCenterKingKongItem kingKongItem3 = new VoucherCenterKingKongItem(mActivity, mArguments, isTabType, mVoucherCenterViewModel);
            kingKongItem3.setTaskListItemData(kingKongVideoTaskData3, kingKongLaHuoTaskData3, loadingTipDialog);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.leftMargin = PixelUtils.dp2px(mActivity, Item_Margin);
            mLlContent.addView(kingKongItem3.getView(), params2);

            VoucherCenterKingKongItem kingKongItem4 = new VoucherCenterKingKongItem(mActivity, mArguments, isTabType, mVoucherCenterViewModel);
            kingKongItem4.setTaskListItemData(kingKongVideoTaskData4, kingKongLaHuoTaskData4, loadingTipDialog);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.leftMargin = PixelUtils.dp2px(mActivity, Item_Margin);
            mLlContent.addView(kingKongItem4.getView(), params3);
        }
    }
}
