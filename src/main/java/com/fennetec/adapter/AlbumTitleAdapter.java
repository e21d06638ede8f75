/*
 * Shows album names as text rows and keeps at most one row selected, tracked by position. Callers
 * load rows with setDatas, mark a tap with updateItemSelectStatus and reset with clearStatus.
 * bindView shows the selection by setting the title view's selected state.
 */
package com.fennetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.fennetec.R;
import com.fennetec.modle.response.EmotionAlbumData;

import common.support.base.adapter.MsBaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumTitleAdapter extends MsBaseRecycleAdapter {

    /**
     * Selection is keyed by position, not by album. Every write clears it first, so it holds at
     * most one true entry. After setDatas, an old selection stays on the same index until
     * clearStatus runs.
     */
    SparseBooleanArray sSelectedItems = new SparseBooleanArray();

    public AlbumTitleAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setDatas(List<EmotionAlbumData> datas){
        mDatas.clear();
        addDatas((ArrayList) datas);
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder viewHolder, int position, Object itemData) {

    }

    @Override
    public BaseHolder setViewHolder(View view, int i) {
        return new AlbumTitleItemViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object itemData) {
        // Reads the album from mDatas by position rather than using the itemData argument.
        EmotionAlbumData albumData = (EmotionAlbumData) mDatas.get(position);
        AlbumTitleItemViewHolder albumTitleItemViewHolder = (AlbumTitleItemViewHolder) holder;
        albumTitleItemViewHolder.tvAlbumTitle.setText(albumData.albumName);
        // Positions missing from the map read as false.
        albumTitleItemViewHolder.tvAlbumTitle.setSelected(sSelectedItems.get(position,false));
    }

    public void updateItemSelectStatus(int position){
        boolean selected = sSelectedItems.get(position, false);
        // Tapping the row that is already selected does nothing, so a selection cannot be toggled
        // off here. For example, selecting 2 and then 2 again leaves 2 selected; selecting 5 after
        // that leaves only 5.
        if(!selected){
            sSelectedItems.clear();
            sSelectedItems.put(position, true);
            notifyDataSetChanged();
        }
    }

    public void clearStatus(){
        sSelectedItems.clear();
        notifyDataSetChanged();
    }

    class AlbumTitleItemViewHolder extends BaseHolder{

        TextView tvAlbumTitle;

        public AlbumTitleItemViewHolder(View itemView) {
            super(itemView);
            tvAlbumTitle = (TextView) itemView.findViewById(R.id.tvAlbumTitle);
        }
    }
}
