/*
 * Shows a list of strings as hot words in a recycler list. setData replaces the whole list and
 * redraws it. bindView puts each word into its row and shows the row's icon only on the first two
 * rows. No click handling is attached to the rows.
 */
package com.qualavel.client.pinyin.search.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.base.adapter.MsBaseRecycleAdapter;

import java.util.List;

public class HotWordAdapter extends MsBaseRecycleAdapter {

    public HotWordAdapter(Context context, int columnCount) {
        super(context, columnCount);
    }

    /**
     * Clears the list before adding, so each call replaces the shown words instead of adding to
     * them.
     */
    public void setData(List<String> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public MsBaseRecycleAdapter.BaseHolder setViewHolder(View v, int viewType) {
        return new HotWordViewHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object object) {
        if (holder instanceof HotWordViewHolder) {
            String hotWord = (String) mDatas.get(position);
            HotWordViewHolder viewHolder = (HotWordViewHolder) holder;
            viewHolder.hotText.setText(hotWord);
            // Positions 0 and 1 show the icon. From position 2 on it is GONE, so it takes no
            // space; for example, five words show the icon only on the first two.
            viewHolder.hotIcon.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object object) {

    }

    public class HotWordViewHolder extends BaseHolder {
        ImageView hotIcon;
        TextView hotText;

        public HotWordViewHolder(View itemView) {
            super(itemView);
            hotIcon = (ImageView) itemView.findViewById(R.id.item_hot_word_icon);
            hotText = (TextView) itemView.findViewById(R.id.item_hot_word);
        }
    }
}
