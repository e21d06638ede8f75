/*
 * Shows collected expressions in a grid of square ExpressionStatusView cells, with an edit mode
 * for picking several at once. The picks live in selectList and are matched with contains and
 * remove, so they depend on EmotionBean equality. Cell taps are not handled here; they go to
 * OnItemClickListener, whose owner calls onItemSelect to toggle a cell. Every bind also records a
 * show event through CountUtil with the item's image id.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.ExpressionStatusView;
import com.brinotia.jb.makeexpression.R;

import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.ViewHolder> {
    /**
     * Picked beans in the order they were picked. getSelectEmotion returns this list itself, so
     * callers see later changes and any edits they make apply here.
     */
    private List<EmotionBean> selectList = new ArrayList<>();
    private OnItemSelectChangeListener listener;
    private List<EmotionBean> dataList = new ArrayList<>();
    private int mWidth;

    /**
     * width is the side length in pixels that setWH applies to every cell.
     */
    public MyCollectionAdapter(Context context, int width) {
        mWidth = width;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_expression_center_collection, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        EmotionBean emotionBean = dataList.get(position);
        viewHolder.initView(emotionBean, position);

        // Recorded on each bind, so every notifyDataSetChanged records the rebound cells again.
        HashMap<String, String> params = new HashMap<>();
        params.put("content", String.valueOf(emotionBean.getImgId()));
        CountUtil.doShow(7, 2070, params);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setData(List<EmotionBean> result) {
        // Keeps the caller's list itself, so a later addDatas appends into that list. selectList
        // is left untouched.
        dataList = result;
        notifyDataSetChanged();
    }

    public void addDatas(List<EmotionBean> datas) {
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    private boolean mEnableStatus;
    /**
     * Edit-mode flag, read at bind time and set only by showSelectIcon.
     */
    private boolean isEdit;

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ExpressionStatusView mStatusView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mStatusView = itemView.findViewById(R.id.id_my_esv);
        }

        /**
         * Every visual property is reset on each bind, so a recycled cell shows nothing from its
         * earlier item. The selected look comes from selectList, not from the view.
         */
        public void initView(EmotionBean emotionBean, int pos) {
            mStatusView.setWH(mWidth, mWidth);
            mStatusView.initData();
            mStatusView.showSelection(isEdit);
            mStatusView.showExpression(emotionBean, pos);
            mStatusView.setExpressionViewEnable(!mEnableStatus);
            if (selectList.contains(emotionBean)) {
                itemView.setSelected(true);
                mStatusView.setExpressionStatus(true, isEdit);
            } else {
                itemView.setSelected(false);
                mStatusView.setExpressionStatus(false, isEdit);
            }
            // The tap is only forwarded; the selection changes only when the listener's owner
            // calls onItemSelect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(itemView, pos, emotionBean);
                    }
                }
            });
        }
    }

    /**
     * Leaving edit mode drops the whole selection, while entering it keeps any existing picks.
     */
    public void showSelectIcon(boolean isShow) {
        if (!isShow) {
            selectList.clear();
        }
        isEdit = isShow;
        notifyDataSetChanged();
    }

    /**
     * Select-all copies every loaded bean, including ones not on screen.
     * OnItemSelectChangeListener is not called here.
     */
    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            selectList.clear();
            selectList.addAll(dataList);
        } else {
            selectList.clear();
        }
        notifyDataSetChanged();
    }


    public List<EmotionBean> getSelectEmotion() {
        return selectList;
    }

    /**
     * Clears without calling notifyDataSetChanged, so visible cells update only at their next
     * bind.
     */
    public void clearSelectItem() {
        selectList.clear();
    }


    /**
     * Uses the view's selected flag as the current state: an unselected cell is added and a
     * selected one removed. For example, tapping an unselected cell at position 3 adds
     * dataList.get(3), and the listener then receives the updated selectList.
     */
    public void onItemSelect(View itemView, int position) {
        boolean selected = itemView.isSelected();
        itemView.setSelected(!selected);
        if (!selected) {
            selectList.add(dataList.get(position));
        } else {
            selectList.remove(dataList.get(position));
        }
        notifyDataSetChanged();

        if (this.listener != null) {
            listener.selectItemChange(selectList);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, EmotionBean emotion);
    }

    public interface OnItemSelectChangeListener {
        void selectItemChange(List<EmotionBean> select);
    }
}
