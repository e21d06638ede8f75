package com.galvono.jm.md.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvono.jm.md.R;
import com.galvono.jm.md.util.JmmdCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * My coupons. A click on a coupon opens its top-up page with the coupon code.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {
    private final List<CouponItem> couponItems = new ArrayList<>();
    /** Where the centre was opened from (1 from a dialog, 2 by default). */
    private int from;

    public void setFrom(int from) {
        this.from = from;
    }

    public void setCouponItems(List<CouponItem> items) {
        couponItems.clear();
        couponItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_md_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        CouponItem item = couponItems.get(position);
        holder.nameTv.setText(item.name);
        holder.cutTv.setText("¥" + item.cut);
        holder.thresholdTv.setText("满" + item.threshold + "可用");
        holder.timeTv.setText(item.expireTime);
        holder.itemView.setOnClickListener(v -> JmmdCenter.goSHMiaoPhoneWeb(v.getContext(), item.url, item.cpnCode));
    }

    @Override
    public int getItemCount() {
        return couponItems.size();
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView cutTv;
        final TextView thresholdTv;
        final TextView timeTv;

        CouponHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.id_coupon_name_tv);
            cutTv = itemView.findViewById(R.id.id_coupon_cut_tv);
            thresholdTv = itemView.findViewById(R.id.id_coupon_threshold_tv);
            timeTv = itemView.findViewById(R.id.id_coupon_time_tv);
        }
    }
}
