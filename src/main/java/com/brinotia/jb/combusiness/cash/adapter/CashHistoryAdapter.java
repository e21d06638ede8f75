/*
 * RecyclerView adapter for the withdrawal history. It holds one list reference, which
 * setCashHistories swaps out whole before redrawing every row. Each row shows the apply time, a
 * channel label, a status text with colour and icon, the money amount, and either coin or cash
 * consumption. A row tap is passed on, with its position and record, to the ItemViewListener
 * registered by the host activity.
 */
package com.brinotia.jb.combusiness.cash.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.cash.bean.CashHistory;

import java.util.ArrayList;
import java.util.List;

public class CashHistoryAdapter extends RecyclerView.Adapter<CashHistoryAdapter.HistoryViewHolder> {
    private Context context;
    /**
     * Starts as an empty list, so getItemCount is 0 before data arrives; it must not be set to
     * null, because getItemCount calls size() on it.
     */
    private List<CashHistory> cashHistories;
    private ItemViewListener itemViewListener;



    public CashHistoryAdapter(Context context) {
        this.context = context;
        this.cashHistories = new ArrayList<>();
    }

    public void setItemViewListener(ItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    /**
     * The caller's list is kept by reference, so later changes to it appear only on the next
     * redraw.
     */
    public void setCashHistories(List<CashHistory> cashHistories) {
        this.cashHistories = cashHistories;
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.cash_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        CashHistory cashHistory = cashHistories.get(position);
        holder.timeTv.setText(cashHistory.applyTime);
        // Channel codes 1 to 3 get a label; any other code writes nothing, so a recycled holder
        // keeps the label it last showed.
        switch (cashHistory.channel) {
            case 1:
                holder.nameTv.setText("支付宝提现");
                break;
            case 2:
                holder.nameTv.setText("微信提现");
                break;
            case 3:
                holder.nameTv.setText("QQ提现");
                break;
        }

        // Each status branch sets the icon's visibility itself, because holders are reused between
        // rows with different statuses; status 2 is the last case, so it needs no break.
        switch (cashHistory.status) {
            case 0:
                // 0:提现中 1:成功 2:失败
                holder.statusTv.setText("提现中");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.common_txt_color_level_1));
                holder.statusImage.setVisibility(View.GONE);
                break;

            case 1:

                holder.statusTv.setText("提现成功");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.txt_333333));
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.mipmap.ic_cash_success);

                break;
            case 2:
                holder.statusTv.setText("提现失败");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.txt_333333));
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.mipmap.ic_cash_failed);
        }

        holder.rmbMoneyTv.setText("¥" +cashHistory.moneyAmount);
        // A coin value of 0 marks a cash withdrawal and repeats the money amount, so money 0.3
        // shows ¥0.3. Otherwise the coin count is shown unsigned, so a coin value of -100 shows as
        // 100.
        if (cashHistory.coin == 0){
            holder.glodNameTv.setText("消耗现金");
            holder.glodMoneyTv.setText("¥" + cashHistory.moneyAmount);
        }else {
            holder.glodNameTv.setText("消耗金币");
            holder.glodMoneyTv.setText("" + Math.abs(cashHistory.coin));
        }
        // A new listener is attached on each bind and captures that bind's position and record;
        // setCashHistories redraws every row, so the captured values match the current list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setItemViewListener has been called.
                if (itemViewListener != null) {
                    itemViewListener.onItemClick(position, cashHistory);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return cashHistories.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView timeTv;//申请时间
        private TextView statusTv;//提现状态
        private TextView nameTv;//提现渠道
        private TextView rmbMoneyTv;//提现金额
        private TextView glodNameTv;//消耗类型
        private TextView glodMoneyTv;//消耗数量
        private ImageView statusImage;//提现状态图片

        public HistoryViewHolder(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            statusTv = (TextView) itemView.findViewById(R.id.statusTv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            rmbMoneyTv = (TextView) itemView.findViewById(R.id.rmbMoneyTv);
            glodNameTv = (TextView) itemView.findViewById(R.id.glodNameTv);
            glodMoneyTv = (TextView) itemView.findViewById(R.id.glodMoneyTv);
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);
        }
    }

    /**
     * Implemented by CashListActivity, which opens the detail screen for the tapped record.
     */
    public interface ItemViewListener {
        public void onItemClick(int position, CashHistory cashHistory);
    }

}
