/*
 * Shows a grid of collected EmotionBean images, one per cell, with a status label visible only for
 * items awaiting audit. Each cell is resized to a square derived from the GridLayoutManager's
 * width and span count. The resize is posted to the item view so it runs once the layout manager
 * has been measured.
 */
package com.account.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.account.R;
import com.fennetec.modle.bean.EmotionBean;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.List;

public class MyCollectionAdapter extends MsBaseRecycleAdapter<EmotionBean> {

    /**
     * Supplies the grid width and span count used to size each cell.
     */
    private GridLayoutManager layoutManager;
    public MyCollectionAdapter(Context context, GridLayoutManager layoutManager) {
        super(context, R.layout.item_my_expression_center_collection);
        this.layoutManager = layoutManager;
    }


    @Override
    public MsBaseRecycleAdapter<EmotionBean>.BaseHolder setViewHolder(View view, int viewType) {
        return new MyCollectionViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, final EmotionBean emotionBean) {
        final MyCollectionViewHolder viewHolder = (MyCollectionViewHolder) holder;
        // Posting defers the size calculation until after the current layout pass, when the
        // manager's width is known.
        viewHolder.itemView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                int width = layoutManager.getWidth() / layoutManager.getSpanCount();
                // Example: a 1080 px grid with 4 spans gives 270 px per span. With 10 px left
                // padding and dip2px(5) at 15 px, each side becomes 270 - 20 - 15 = 235 px. Left
                // padding is counted twice, once for each side.
                layoutParams.height = width - viewHolder.itemView.getPaddingLeft() * 2 - DisplayUtil.dip2px(5);
                layoutParams.width = width - viewHolder.itemView.getPaddingLeft() * 2 - DisplayUtil.dip2px(5);
                viewHolder.itemView.setLayoutParams(layoutParams);
            }
        });

        viewHolder.imageView.displayWithDefaultHolder(emotionBean.getUrl(), position);
        viewHolder.statusView.setVisibility(emotionBean.isAuditPending() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, EmotionBean data) {
    }

    /**
     * Replaces the whole list with allData and redraws every item.
     */
    private void replaceData(List<EmotionBean> allData) {
        mDatas.clear();
        mDatas.addAll(allData);
        notifyDataSetChanged();
    }

    class MyCollectionViewHolder extends MsBaseRecycleAdapter<EmotionBean>.BaseHolder {
        PowerfulImageView imageView;
        TextView statusView;

        public MyCollectionViewHolder(View itemView) {
            super(itemView);
            imageView = (PowerfulImageView) itemView.findViewById(R.id.id_collection_iv);
            statusView = (TextView) itemView.findViewById(R.id.id_check_status_tv);
        }
    }
}
