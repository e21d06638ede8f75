/*
 * Shows menu entries as tappable labels and keeps the set of selected entries inside the adapter.
 * A tap flips the row's selected state, adds or removes the entry, then hands the whole list to
 * the registered listener. Each bind restores the row's state from that list, so recycled rows
 * never carry a selection that belongs to another entry.
 */
package com.qualavel.cps.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.cps.R;
import com.qualavel.cps.bean.CpsMenuBean;

import java.util.ArrayList;
import java.util.List;

public class CpsMenuAdapter extends BaseQuickAdapter<CpsMenuBean, BaseViewHolder> {

    /**
     * Kept in tap order. Removal and lookup go through CpsMenuBean.equals, so an equal entry from
     * a fresh server list still counts as selected.
     */
    private List<CpsMenuBean> mSelectedList = new ArrayList<>();
    private ICpsMenuListener listener;

    public CpsMenuAdapter() {
        super(R.layout.item_cps_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, CpsMenuBean item) {
        TextView textView = helper.getView(R.id.id_ip_name_tv);
        textView.setText(item.ipName);
        textView.setOnClickListener(v -> {
            // The view's own selected flag decides the direction of the toggle. The bind step
            // below keeps that flag in step with the list.
            if (helper.itemView.isSelected()) {
                helper.itemView.setSelected(false);
                mSelectedList.remove(item);
            } else {
                helper.itemView.setSelected(true);
                mSelectedList.add(item);
            }
            if (listener != null) {
                // The same list instance is passed on every tap, so a listener that keeps it will
                // also see later changes.
                listener.onSelected(mSelectedList);
            }

        });
        // Needed on every bind because row views are reused for other items.
        if (mSelectedList.contains(item)) {
            helper.itemView.setSelected(true);
        } else {
            helper.itemView.setSelected(false);
        }
    }

    /**
     * Despite its name, this only stores the listener. With no listener set, taps still change the
     * selection but tell no one.
     */
    public void setSelectedList(ICpsMenuListener listener) {
        this.listener = listener;
    }

    public interface ICpsMenuListener {
        void onSelected(List<CpsMenuBean> data);
    }
}
