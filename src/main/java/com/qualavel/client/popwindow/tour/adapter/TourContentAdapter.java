/*
 * RecyclerView adapter that shows one row per IdoMouthTourBean, putting its journeyDate,
 * publicStation and action into three text views. addData replaces the whole list and rebinds
 * every row. getItemCount treats a null list as empty, so passing null to addData clears the list.
 */
package com.qualavel.client.popwindow.tour.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.popwindow.tour.model.IdoTourBean;

import java.util.ArrayList;
import java.util.List;

public class TourContentAdapter extends RecyclerView.Adapter<TourContentAdapter.ViewHolder> {

    private List<IdoTourBean.IdoMouthTourBean> dataList = new ArrayList<>();

    public TourContentAdapter() {
    }

    public void addData(List<IdoTourBean.IdoMouthTourBean> list) {
        // The caller's list is kept by reference, so later edits to it only show after another
        // notify call.
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public TourContentAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the layout_ attributes on the item root are not
        // resolved against the RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tour_content, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // This is only reached while getItemCount is above zero, so dataList is non-null here.
        viewHolder.init(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTimeTv;
        TextView mPositionTv;
        TextView mActionTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mTimeTv = itemView.findViewById(R.id.id_time_tv);
            mPositionTv = itemView.findViewById(R.id.id_position_tv);
            mActionTv = itemView.findViewById(R.id.id_action_tv);
        }

        void init(IdoTourBean.IdoMouthTourBean bean, int position) {
            mTimeTv.setText(bean.journeyDate);
            mPositionTv.setText(bean.publicStation);
            mActionTv.setText(bean.action);
        }

    }
}
