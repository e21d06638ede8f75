/*
 * Shows hot-word menu entries as rows and keeps exactly one of them highlighted.
 * setBottomMenuBeanList picks the first highlighted entry from a stored index, falling back to the
 * first entry. A row click records its position, moves the highlight by id through changeSelect,
 * tells the registered listener and reports a click event. Selection lives in each bean's isSelect
 * flag, so the adapter and the caller share that state through the same list.
 */
package com.qualavel.client.pinyin.search.category.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.search.category.bean.HotWordBean;

import common.support.utils.CountUtil;
import common.support.utils.RecordIndexUtil;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.ViewHolder> {

    private List<HotWordBean> mBottomMenuBeanList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;


    public void setBottomMenuBeanList(List<HotWordBean> list) {
        // A null or empty list is ignored, so the previously shown entries stay on screen.
        if (list == null || list.size() <= 0) return;
        // For example, with four entries a stored index of 2 marks entry 2 only and leaves the
        // other flags as they came in, while an index of -1 or 5 marks entry 0 and clears the
        // other three.
        int index = RecordIndexUtil.getSearchBottomIndex();
        if (index >= 0 && index < list.size()) {
            list.get(index).isSelect = true;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    list.get(i).isSelect = true;
                } else {
                    list.get(i).isSelect = false;
                }
            }
        }
        // Keeps the caller's list itself, so the flag changes made here and in changeSelect show
        // in that list too.
        mBottomMenuBeanList = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                item_keyboard_search_bottom_menu, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.initView(mBottomMenuBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        if (mBottomMenuBeanList == null || mBottomMenuBeanList.size() == 0) return 0;
        return mBottomMenuBeanList.size();
    }


    /**
     * Marks every entry whose id equals the bean's id and unmarks the rest, then redraws all rows.
     * The bean must be non-null whenever the list has entries.
     */
    public void changeSelect(HotWordBean bean) {
        if (mBottomMenuBeanList != null) {
            for (int i = 0; i < mBottomMenuBeanList.size(); i++) {
                mBottomMenuBeanList.get(i).isSelect = bean.id == (mBottomMenuBeanList.get(i).id);
            }
            notifyDataSetChanged();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.id_item_ll);
            textView = itemView.findViewById(R.id.id_menu_tv);
        }

        public void initView(HotWordBean bean) {
            if (bean == null) return;
            TextPaint tp = textView.getPaint();
            // Both branches set the background and the bold flag, because holders are recycled and
            // would otherwise keep the previous row's style.
            if (bean.isSelect) {
                linearLayout.setBackgroundColor(Color.parseColor("#EFF1F4"));
                tp.setFakeBoldText(true);
            } else {
                linearLayout.setBackgroundColor(Color.parseColor("#D4D8DC"));
                tp.setFakeBoldText(false);
            }
            textView.setText(bean.keyword);
            itemView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    // Records the position before the selection changes, so the listener below
                    // already sees the updated flags.
                    RecordIndexUtil.saveSearchIndex(getAdapterPosition(), 1);
                    changeSelect(bean);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(bean);
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("content", bean.keyword);
                    CountUtil.doClick(9, 3460, params);
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(HotWordBean bean);
    }
}
