/*
 * Month selector: each row shows a JourneyBean's journeyMonth, and the row at mCurrentPosition is
 * drawn bold, in the common text colour, with its mark view visible. The selection changes through
 * setCurrentPosition or a row click. Both redraw rows and hand the chosen month's journeyDayList
 * to the ITourTimeClickListener, whose list type matches TourContentAdapter.addData. Set the
 * listener before calling setCurrentPosition if the initial selection should reach it.
 */
package com.qualavel.client.popwindow.tour.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.popwindow.tour.model.IdoTourBean;

import java.util.ArrayList;
import java.util.List;

public class TourTimeAdapter extends RecyclerView.Adapter<TourTimeAdapter.ViewHolder> {
    /**
     * -1 means nothing is selected, so no row is highlighted until setCurrentPosition or a click.
     */
    private int mCurrentPosition = -1;
    private ITourTimeClickListener listener;
    private List<IdoTourBean.JourneyBean> dataList = new ArrayList<>();

    public TourTimeAdapter() {
    }

    public void addData(List<IdoTourBean.JourneyBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int index) {
        mCurrentPosition = index;
        // Only row 0 and row index are redrawn here.
        notifyPositionDataSetChanged(0, index);
        if (listener != null) {
            // On a null or empty list the listener still fires, with null. Otherwise index must
            // lie inside the list, or get throws.
            if (dataList != null && dataList.size() > 0) {
                listener.onTourTimeClick(dataList.get(index).journeyDayList);
            } else {
                listener.onTourTimeClick(null);
            }
        }
    }

    @Override
    public TourTimeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tour_time, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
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
        View mMarkView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTimeTv = itemView.findViewById(R.id.id_title_time_tv);
            mMarkView = itemView.findViewById(R.id.id_mark_view);
        }

        /**
         * The highlight is decided from mCurrentPosition at bind time, so any change to that field
         * needs notifyItemChanged on the rows it affects.
         */
        void init(IdoTourBean.JourneyBean bean, int position) {
            mTimeTv.setText(bean.journeyMonth);
            if (mCurrentPosition == position) {
                mTimeTv.setTextColor(mTimeTv.getResources().getColor(R.color.common_txt_color));
                mMarkView.setVisibility(View.VISIBLE);
                mTimeTv.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                mTimeTv.setTextColor(mTimeTv.getResources().getColor(R.color.text_color_999999));
                mMarkView.setVisibility(View.GONE);
                mTimeTv.setTypeface(Typeface.DEFAULT);
            }
            // Each bind sets a new click listener that captures this row's position and bean.
            itemView.setOnClickListener(view -> {
                // Notifying before the field is updated still works, because notifyItemChanged
                // only schedules a rebind. For example, moving from 1 to 3 rebinds row 1 as
                // unselected and row 3 as selected, after mCurrentPosition has become 3.
                notifyPositionDataSetChanged(mCurrentPosition, position);
                mCurrentPosition = position;

                if (listener != null) {
                    listener.onTourTimeClick(bean.journeyDayList);
                }
            });
        }

    }


    /**
     * Rebinds just the two rows whose highlight can change, rather than the whole list.
     */
    private void notifyPositionDataSetChanged(int oldPosition, int newPosition) {
        notifyItemChanged(oldPosition);
        notifyItemChanged(newPosition);
    }

    public void setTourTimeClickListener(ITourTimeClickListener listener) {
        this.listener = listener;
    }

    public interface ITourTimeClickListener {

        void onTourTimeClick(List<IdoTourBean.IdoMouthTourBean> list);

    }
}
