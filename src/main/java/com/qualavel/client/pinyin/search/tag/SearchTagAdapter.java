/*
 * RecyclerView adapter for the horizontal search tag row. Adapter position 0 is always a fixed hot
 * entry that opens the search category view through SearchManager. Every later position shows one
 * tag string and passes it to the item listener when clicked. setDatas puts a placeholder at index
 * 0 so that list indexes and adapter positions stay the same, and view types are chosen purely by
 * position.
 */
package com.qualavel.client.pinyin.search.tag;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.search.SearchManager;

import common.support.utils.CountUtil;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchTagAdapter extends RecyclerView.Adapter {
    private List<String> datas = new ArrayList<>();
    private OnItemClickListener mListener;
    private static final int ITEM_TYPE_TAG = 1;
    private static final int ITEM_TYPE_TAG_HOT = 2;

    /**
     * Null leaves the list empty, with no hot entry at all. A non-null list, even an empty one,
     * gives the hot entry plus its tags, for example ["a","b"] becomes placeholder, "a", "b" with
     * a count of 3.
     */
    public void setDatas(List<String> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.add(0, "");
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated without a parent, so their root layout parameters are not
        // applied against the RecyclerView.
        if (viewType == ITEM_TYPE_TAG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sk_tool_bar_search_content_tag_item, null);
            return new TagViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sk_tool_bar_search_content_tag_hot_item, null);
            return new TagHotViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // At position 0 this is the placeholder, which the hot holder never shows.
        String txt = datas.get(position);
        if (holder instanceof TagViewHolder) {
            TagViewHolder tagViewHolder = (TagViewHolder) holder;
            tagViewHolder.textView.setText(txt);
            // The listener is read when the tag is clicked, so one set after binding still
            // receives clicks.
            tagViewHolder.textView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    if (mListener != null) {
                        mListener.onItemClicked(txt);
                    }
                }
            });
        } else if (holder instanceof TagHotViewHolder) {
            // Marks the search as click-started before showing the category view, then records a
            // click statistic.
            holder.itemView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    SearchManager.ins().setClickSearch(true);
                    SearchManager.ins().showCategory();
                    CountUtil.doClick(9, 2587);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(SearchTagAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Only position 0 is the hot entry; every other position is an ordinary tag.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_TAG_HOT;
        }
        return ITEM_TYPE_TAG;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            // Casts the item's root view, so the tag item layout's root must be a TextView.
            this.textView = (TextView) itemView;
        }
    }

    class TagHotViewHolder extends RecyclerView.ViewHolder {

        public TagHotViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(String tag);
    }
}
