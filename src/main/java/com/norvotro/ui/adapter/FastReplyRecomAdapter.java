package com.norvotro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.java.fast_reply.R;
import com.norvotro.data.FastReplyPageData;

import java.util.List;

/**
 * 快捷短语面板顶部的推荐分组：每张卡片占满面板宽度，点击后把该分组交给监听者。
 */
public class FastReplyRecomAdapter extends RecyclerView.Adapter<FastReplyRecomAdapter.RecomHolder> {

    private final List<FastReplyPageData> recDatas;
    private final Context context;
    private final int itemWidth;
    private OnItemClickListener onItemClickListener;

    public FastReplyRecomAdapter(List<FastReplyPageData> recDatas, Context context, String phraseGroup, int itemWidth) {
        this.recDatas = recDatas;
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.norvotro_item_recom, parent, false);
        if (itemWidth > 0) {
            view.getLayoutParams().width = itemWidth;
        }
        return new RecomHolder(view);
    }

    @Override
    public void onBindViewHolder(RecomHolder holder, int position) {
        FastReplyPageData data = recDatas.get(position);
        holder.titleView.setText(data.getPhraseGroup());
        holder.subTitleView.setText(data.subTitle);
        if (data.coverUrl != null) {
            Glide.with(context).load(data.coverUrl).into(holder.coverView);
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recDatas == null ? 0 : recDatas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(FastReplyPageData fastReplyPageData);
    }

    static class RecomHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView titleView;
        final TextView subTitleView;

        RecomHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
        }
    }
}
