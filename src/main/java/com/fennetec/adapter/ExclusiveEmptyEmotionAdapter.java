/*
 * Recycler adapter that displays one image per string path and allows at most one item to be
 * marked selected. setDatas replaces the paths. bindView loads each path into the item's image and
 * sets the item view's selected state from sSelectedItems. updateItemSelectStatus and clearStatus
 * change that state and then redraw every item.
 */
package com.fennetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;

import com.fennetec.R;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveEmptyEmotionAdapter extends MsBaseRecycleAdapter {

    /**
     * Keyed by position, with at most one true entry; positions missing from it read as not
     * selected.
     */
    SparseBooleanArray sSelectedItems = new SparseBooleanArray();

    public ExclusiveEmptyEmotionAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Clears the list and then appends; the cast requires datas to be an ArrayList at runtime,
     * otherwise a ClassCastException is thrown.
     */
    public void setDatas(List<String> datas) {
        mDatas.clear();
        addDatas((ArrayList) datas);
    }

    @Override
    public BaseHolder setViewHolder(View itemView, int viewType) {
        return new EmptyItemViewHolder(itemView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder vh, int position, Object detailItem) {
        String resPath = (String) mDatas.get(position);
        ((EmptyItemViewHolder) vh).imageView.display(resPath);
        vh.itemView.setSelected(sSelectedItems.get(position, false));
    }

    public void updateItemSelectStatus(int index) {
        // Choosing the index that is already selected does nothing and skips the redraw. For
        // example, selecting 2 and then 2 again changes nothing, while selecting 5 next clears 2
        // and marks 5.
        if (!sSelectedItems.get(index, false)) {
            sSelectedItems.clear();
            sSelectedItems.put(index, true);
            notifyDataSetChanged();
        }
    }

    public void clearStatus() {
        sSelectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder vh, int position, Object detailItem) {
    }

    class EmptyItemViewHolder extends BaseHolder {
        PowerfulImageView imageView;

        public EmptyItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.exclusive_empty_img);
        }
    }
}
