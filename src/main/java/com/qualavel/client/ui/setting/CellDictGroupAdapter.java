/*
 * Turns a list of group titles into RecyclerView rows and reports which row was tapped. setNewData
 * wraps each title in a CellDictGroupItem and redraws the list. onCreateViewHolder inflates a row,
 * and onBindViewHolder fills it and sets a click handler that passes the item to the listener.
 * Taps are dropped while no listener is set.
 */
package com.qualavel.client.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示词库分组的适配器类
 */
public class CellDictGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the list shows no rows before setNewData.
     */
    private List<CellDictGroupItem> mCellDictGroupItemList = new ArrayList<>();
    private CellDictGroupItemListener mItemListener;

    public CellDictGroupAdapter(CellDictGroupItemListener itemListener) {
        mItemListener = itemListener;
    }

    @Override
    public CellDictGroupHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View convertView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.setting_input_desc, viewGroup, false);

        return new CellDictGroupHolder(convertView);
    }

    /**
     * The cast holds because onCreateViewHolder only creates CellDictGroupHolder. The position
     * must be below getItemCount, or get throws.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((CellDictGroupHolder) viewHolder).bindView(position, mCellDictGroupItemList.get(position));
    }

    @Override
    public int getItemCount() {
        return mCellDictGroupItemList.size();
    }

    /**
     * 设置词库分组数据
     *
     * @param itemList 分组标题
     */
    public void setNewData(List<String> itemList) {
        // The list is replaced wholesale. A null argument leaves the adapter empty.
        mCellDictGroupItemList = new ArrayList<>();
        if (itemList != null) {
            // Order is kept, so row i shows itemList.get(i). Duplicate and null titles each become
            // their own row.
            for (int i = 0; i < itemList.size(); i++) {
                CellDictGroupItem cellDictItem = new CellDictGroupItem();
                cellDictItem.mTitle = itemList.get(i);
                mCellDictGroupItemList.add(cellDictItem);
            }
        }
        // Every row is rebound, since no per-item change is worked out.
        notifyDataSetChanged();
    }

    /**
     * 设定item点击事件监听，用于通知界面点击事件
     */
    public void setCellDictGroupItemListener(CellDictGroupItemListener listener) {
        mItemListener = listener;
    }

    // 每个对应的数据项
    public static class CellDictGroupItem {
        public String mTitle;
    }

    class CellDictGroupHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public CellDictGroupHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.settingTitle);
        }

        /**
         * The listener is read at click time, so a later setCellDictGroupItemListener also applies
         * to rows already bound. The click passes the item itself, not its position.
         */
        public void bindView(int position, final CellDictGroupItem cellDictItem) {
            titleView.setText(cellDictItem.mTitle);
            // Each bind sets a new listener, replacing the one a recycled view held for its
            // earlier item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemListener != null) {
                        mItemListener.onCellDictGroupItemClick(cellDictItem);
                    }
                }
            });
        }
    }

    public interface CellDictGroupItemListener {
        void onCellDictGroupItemClick(CellDictGroupItem cellDictItem);
    }
}
