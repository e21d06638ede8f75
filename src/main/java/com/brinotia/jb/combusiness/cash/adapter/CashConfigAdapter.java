/*
 * Shows the withdrawal amount options and marks which one is selected. Selection has two modes,
 * switched by isRefresh. After setData, bindView derives each bean's isSelected from
 * mSelectAmountId. After updateItemStatus, the flags written into the beans are shown as they are.
 * The beans' isSelected flags are shared state that both modes change.
 */
package com.brinotia.jb.combusiness.cash.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.cash.bean.CashWithdrawalConfig;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.utils.DigitalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现配置列表适配器
 */
public class CashConfigAdapter extends MsBaseRecycleAdapter{

    /**
     * True after setData and false after updateItemStatus; bindView reads it to choose between
     * overwriting bean flags from the id and showing them as stored.
     */
    private boolean isRefresh;
    /**
     * 整体页面当前选中ID
     */
    private int mSelectAmountId;
    private Context mContext;

    public CashConfigAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    public void setData(List<CashWithdrawalConfig> cashWithdrawalConfigs , int checkAmountId){
        isRefresh = true;
        mSelectAmountId = checkAmountId;
        // The list is cast to ArrayList, so callers must pass an ArrayList or this cast throws a
        // ClassCastException.
        super.setData((ArrayList)cashWithdrawalConfigs);
    }

    /**
     * Marks the bean whose levelId matches and clears all others, then redraws; for levelIds 1, 2,
     * 3 and checkAmountId 2 only bean 2 ends up selected. With isPromiseRmb true every bean is
     * cleared, although mSelectAmountId still records the id.
     */
    public void updateItemStatus(int checkAmountId ,boolean isPromiseRmb){
        mSelectAmountId = checkAmountId;
        if(isPromiseRmb){
            for (Object item : getDatas()) {
                CashWithdrawalConfig amountBean = (CashWithdrawalConfig) item;
                amountBean.isSelected = false;
            }
        }else{
            for (Object item : getDatas()) {
                CashWithdrawalConfig amountBean = (CashWithdrawalConfig) item;
                if(amountBean.levelId == checkAmountId){
                    amountBean.isSelected = true;
                }else{
                    amountBean.isSelected = false;
                }
            }
        }

        isRefresh = false;
        // Until the next setData, bindView shows the flags set above.
        notifyDataSetChanged();
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {

        return new AmountHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object data) {
        // After setData, each bind rewrites isSelected from mSelectAmountId, so every bean sharing
        // that levelId shows as selected. After updateItemStatus the bean flags are shown as set.
        CashWithdrawalConfig amountBean = (CashWithdrawalConfig) data;
        /**
         *   1.配置当前恢复展示选中状态
         */
        if (isRefresh) {
            amountBean.isSelected = amountBean.levelId == mSelectAmountId;
        }
        final AmountHolder itemHolder = (AmountHolder) holder;


        //构建界面视图
        itemHolder.tvAmount.setText(DigitalUtils.changeF2Y(amountBean.amount) + "元");
        // The flag and finish-count views are hidden and the flag's drawables removed on every
        // bind, so a recycled holder never keeps them from another row.
        itemHolder.ivAmountFlag.setVisibility(View.GONE);
        itemHolder.tvFinishNumber.setVisibility(View.GONE);
        itemHolder.ivAmountFlag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        itemHolder.tvAmount.setEnabled(true);
        itemHolder.withdrawalItem.setEnabled(true);
        // The selected state goes on both the text and the item root so that both reflect the same
        // choice; enabled is reset to true on each bind for the same recycling reason.
        itemHolder.tvAmount.setSelected(amountBean.isSelected);
        itemHolder.withdrawalItem.setSelected(amountBean.isSelected);
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object data) {


    }

    /**
     * Looks up the item views once, when the holder is created, so bindView only sets values.
     */
    public class AmountHolder extends BaseHolder{
        // item根view
        View withdrawalItem;
        // item金额数量
        TextView tvAmount;
        TextView ivAmountFlag;
        TextView tvFinishNumber;

        public AmountHolder(View itemView) {
            super(itemView);
            withdrawalItem = itemView.findViewById(R.id.withdrawalItem);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            ivAmountFlag = (TextView) itemView.findViewById(R.id.ivAmountFlag);
            tvFinishNumber = (TextView) itemView.findViewById(R.id.tv_finish_number);
        }
    }
}
