/*
 * Shows a user's collected expressions in a four-column grid of squares and keeps a multi-select
 * set keyed by adapter position. Every bind reads editMode and selectedItems, so setEditMode,
 * selectAll, toggleItem and moveItemToFront change that state and then call notifyDataSetChanged.
 * Moving an item clears the selection, because its position keys would no longer match the data.
 */
package com.account.usercenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.account.R;
import com.account.usercenter.listener.OnItemSelectChangeListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.ExpressionStatusView;

import common.support.utils.DisplayUtil;

import java.util.TreeMap;

/**
 * 表情收藏的管理，多选处理
 */

public class CollectionManagerAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {

    /**
     * Uses the shorter screen side, so the cell size is the same in portrait and landscape; a 1080
     * by 1920 screen with a 162px margin gives (1080 - 162) / 4 = 229px.
     */
    private int cellSize = (Math.min(DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx) - DisplayUtil.dip2px(54.0F)) / 4;
    private ViewGroup.LayoutParams itemLayoutParams;

    // 是否可以编辑
    public boolean editMode;

    //选中的列表
    public TreeMap<Integer, EmotionBean> selectedItems;

    /**
     * The single layout serves every row; the params are built once here from cellSize and reused
     * by each bind.
     */
    public CollectionManagerAdapter() {
        super(R.layout.item_collection_manager);
        itemLayoutParams = new ViewGroup.LayoutParams(cellSize, cellSize);
        selectedItems = new TreeMap<>();
    }

    @Override
    public void convert(BaseViewHolder holder, EmotionBean bean) {

        // Applied on every bind because recycled views may carry other params.
        holder.itemView.setLayoutParams(itemLayoutParams);

        ExpressionStatusView expressionView = holder.getView(R.id.id_data_iv);
        expressionView.setWH(cellSize, cellSize);
        expressionView.initData();

        expressionView.showSelection(editMode);
        expressionView.showExpression(bean, holder.getLayoutPosition());
        expressionView.setExpressionViewEnable(true);

        // Selected state is rebuilt from the map by EmotionBean equality, not kept on the recycled
        // view.
        if (selectedItems.containsValue(bean)) {
            holder.itemView.setSelected(true);
            expressionView.setExpressionStatus(true, editMode);
        } else {
            holder.itemView.setSelected(false);
            expressionView.setExpressionStatus(false, editMode);
        }
    }

    // 设置编辑模式，切换不同模式的界面
    public final void setEditMode(boolean editMode) {
        // This clears the selection even when the mode does not change.
        this.editMode = editMode;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    private TreeMap<Integer, EmotionBean> getSelectedItems() {
        // Returns the live map, not a copy.
        return selectedItems;
    }

    // 是否选中全部
    private void selectAll(boolean selectAll) {
        // Does nothing outside edit mode.
        if (!editMode) {
            return;
        } else {
            if (selectAll) {
                // Unlike the album grid there is no add cell here, so keys run over every
                // position.
                for (int i = 0; i < getData().size(); i++) {
                    selectedItems.put(i, getData().get(i));
                }
            } else {
                selectedItems.clear();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Notified only by toggleItem, with the live selection map.
     */
    public OnItemSelectChangeListener selectListener;

    private void setSelectListener(OnItemSelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The same binding as convert, as a separate typed method.
     */
    private void bindItem(BaseViewHolder helper, EmotionBean item) {

        helper.itemView.setLayoutParams(itemLayoutParams);

        ExpressionStatusView expressionView = helper.getView(R.id.id_data_iv);
        expressionView.setWH(cellSize, cellSize);
        expressionView.initData();

        expressionView.showSelection(editMode);
        expressionView.showExpression(item, helper.getLayoutPosition());
        expressionView.setExpressionViewEnable(true);

        if (selectedItems.containsValue(item)) {
            helper.itemView.setSelected(true);
            expressionView.setExpressionStatus(true, editMode);
        } else {
            helper.itemView.setSelected(false);
            expressionView.setExpressionStatus(false, editMode);
        }
    }

    private void toggleItem(View view, int position) {
        // The view's selected flag, set by the last bind, decides whether the position is added to
        // the map or removed from it.
        boolean isSelected = view.isSelected();
        view.setSelected(!isSelected);
        if (!isSelected) {
            selectedItems.put(position, getData().get(position));
        } else {
            selectedItems.remove(position);
        }
        notifyDataSetChanged();
        if (selectListener != null) selectListener.selectItemChange(selectedItems);
    }

    // 移动到首位
    private void moveItemToFront(int fromPosition) {
        // isValidPosition(0) fails only when the list is empty.
        if (!isValidPosition(fromPosition) || !isValidPosition(0)) {
            return;
        }

        // [A, B, C] with fromPosition 2 becomes [A, B] and then [C, A, B].
        EmotionBean removedItem = getData().remove(fromPosition);
        getData().add(0, removedItem);

        // Positions shift after the move, so the position-keyed selection is cleared.
        selectedItems.clear();

        notifyDataSetChanged();
    }

    // 检测位置是否有效
    public final boolean isValidPosition(int position) {
        // True for 0 to size - 1.
        return position >= 0 && position < getData().size();
    }
}
