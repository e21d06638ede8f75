/*
 * RecyclerView adapter that shows EmotionBean images as square cells of a fixed pixel size given
 * at construction, and passes each tap to an optional listener with the bean and its position. The
 * list starts empty; setItems swaps in a new list and addItems appends to the current one, and
 * both rebind every row.
 */
package com.qualavel.duoduo.square.topic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.R;

import common.support.thrid.img.widget.NetImageView;

import java.util.ArrayList;
import java.util.List;

public class ExpressionTopicBrowseAdapter extends RecyclerView.Adapter {

    /**
     * Edge length in pixels, used for both the width and the height of each cell.
     */
    private int itemSize;
    public List<EmotionBean> items;
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(EmotionBean emotion, int position);
    }

    public ExpressionTopicBrowseAdapter(int itemSize) {
        this.itemSize = itemSize;
        items = new ArrayList<>();
    }

    private void setItems(List<EmotionBean> items) {
        // Keeps the caller's list itself, so later addItems calls append into that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    private void addItems(List<EmotionBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    private TopicBrowseViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expression_topic_item, parent, false);
        return new TopicBrowseViewHolder(view);
    }

    private void bindItem(TopicBrowseViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TopicBrowseViewHolder.
        bindItem((TopicBrowseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TopicBrowseViewHolder extends RecyclerView.ViewHolder {

        private NetImageView image;

        public TopicBrowseViewHolder(View itemView) {
            super(itemView);
            image = (NetImageView) itemView.findViewById(R.id.expression_subject_hot_item_img);
        }

        final void bind(EmotionBean item, int position) {

            // New params on every bind replace whatever the layout file set, which forces a square
            // cell.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
            itemView.setLayoutParams(layoutParams);
            image.displayWithDefaultHolder(item.getUrl(), position);

            // The listener is set again on every bind, so the captured item and position match the
            // row now shown.
            itemView.setOnClickListener(v -> onItemClicked(item, position, v));
        }

        private void onItemClicked(EmotionBean item, int position, View v) {
            // Nothing happens when no listener is set.
            if (itemClickListener != null )itemClickListener.onItemClick(item, position);
        }
    }
}
