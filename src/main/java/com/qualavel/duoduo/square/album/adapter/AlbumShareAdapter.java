package com.qualavel.duoduo.square.album.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennetec.modle.bean.EmotionBean;

import common.support.thrid.img.widget.NetImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of the album share card: square cells, three to a row. The card fills dataList and
 * notifies.
 */
public class AlbumShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<EmotionBean> dataList = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NetImageView image = new NetImageView(parent.getContext());
        int size = parent.getWidth() / 3;
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((NetImageView) holder.itemView).display(dataList.get(position).getUrl());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
