package com.qualavel.client.pinyin.search.category.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.search.category.bean.BottomMenuBean;

import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类搜索面板底部的菜单(表情专辑、全网热点、最近发送): 图标加文字, 选中项加粗,
 * isNewStatus 的项显示新标记. 热词结果页的底部热词栏用 BottomMenuAdapter.
 */
public class CategoryMenuAdapter extends RecyclerView.Adapter<CategoryMenuAdapter.ViewHolder> {

    private final List<BottomMenuBean> mMenuList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public CategoryMenuAdapter(List<BottomMenuBean> data) {
        if (data != null) {
            mMenuList.addAll(data);
        }
    }

    /**
     * 追加一项到最后.
     */
    public void addOne(BottomMenuBean bean) {
        mMenuList.add(bean);
        notifyItemInserted(mMenuList.size() - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_keyboard_search_bottom_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.initView(mMenuList.get(position));
    }

    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        TextView textView;
        View newView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.id_item_ll);
            textView = itemView.findViewById(R.id.id_menu_tv);
            newView = itemView.findViewById(R.id.id_menu_new_iv);
        }

        public void initView(BottomMenuBean bean) {
            linearLayout.setBackgroundColor(Color.parseColor(bean.isSelect ? "#EFF1F4" : "#D4D8DC"));
            textView.getPaint().setFakeBoldText(bean.isSelect);
            textView.setText(bean.name);
            textView.setCompoundDrawablesWithIntrinsicBounds(bean.resId == null ? 0 : bean.resId, 0, 0, 0);
            newView.setVisibility(bean.isNewStatus ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    for (BottomMenuBean item : mMenuList) {
                        item.isSelect = item == bean;
                    }
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(bean);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(BottomMenuBean bean);
    }
}
