/*
 * Adapter for topic search results that shows a cover, name and description for each TopicBean. A
 * tap first notifies the optional listener and then logs a click event carrying the topic name;
 * the public isSearching flag picks the event id. setTopics replaces the list and rebinds every
 * row.
 */
package com.qualavel.duoduo.square.topic.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetec.modle.bean.TopicBean;
import com.brinotia.jb.makeexpression.R;

import common.support.utils.CountUtil;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so getItemCount works before setTopics; clearTopics empties whichever list is
     * held, in place.
     */
    private List<TopicBean> topics = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    /**
     * Chooses which of two click event ids is logged; it is read when the row is tapped, not when
     * it is bound.
     */
    public boolean isSearching;

    private void setSearching(boolean value) {
        this.isSearching = value;
    }

    public interface OnItemClickListener {
        void itemClick(TopicBean topic);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_topic_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicBean item = topics.get(position);
        ((ViewHolder) holder).bind(item, position);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public final void setTopics(List<TopicBean> data) {
        // Keeps the caller's list itself rather than a copy.
        this.topics = data;
        notifyDataSetChanged();
    }

    private void clearTopics() {
        this.topics.clear();
        notifyDataSetChanged();
    }

    private void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private PowerfulImageView coverView;
        private TextView inTextView, titleView, descView;

        public ViewHolder(View itemView) {
            super(itemView);
           coverView = itemView.findViewById(R.id.id_topic_result_iv);
           titleView = itemView.findViewById(R.id.id_topic_result_title_tv);
           descView = itemView.findViewById(R.id.id_topic_result_dec_tv);
           inTextView = itemView.findViewById(R.id.id_search_topic_result_in_tv);
        }

        /**
         * The click listener is set again on every bind, so the captured item matches the row now
         * shown.
         */
        public final void bind(TopicBean item, int postion) {
            //点击事件
            itemView.setOnClickListener(v -> onItemClicked(item, v));

            // Uses coverUrlNew and falls back to coverUrl when coverUrlNew is null or empty.
            coverView.displayWithDefaultHolder(TextUtils.isEmpty(item.coverUrlNew) ? item.coverUrl : item.coverUrlNew ,postion);
            titleView.setText(item.name);
            descView.setText(item.description);
        }

        private void onItemClicked(TopicBean item, View v) {
            // The listener runs before the click is logged, and the event is logged even when no
            // listener is set.
            if (itemClickListener != null) itemClickListener.itemClick(item);

            HashMap<String, String> params = new HashMap<>();
            params.put("content", item.name);
            // When isSearching is true, 3081 is logged; when it is false, 3082 is logged; both are
            // under 22.
            if (isSearching) {
                CountUtil.doClick(22, 3081, params);
            } else {
                CountUtil.doClick(22, 3082, params);
            }
        }
    }
}
