/*
 * Binds a grid of square expression cells plus an add cell, keeps a multi-select set keyed by
 * adapter position, and opens the local album chooser from the add cell. Every bind reads editMode
 * and selectedItems, so setEditMode, selectAll, toggleItem and moveItem each change that state and
 * then call notifyDataSetChanged to redraw the whole grid. Selection is keyed by position, so a
 * reorder clears it rather than leave keys that point at the wrong items. The add cell's click
 * passes uploadBean to LocalAlbumChooseListActivity and reports a statistics event chosen by
 * sourceType.
 */
package com.account.usercenter.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.account.R;
import com.account.usercenter.activity.LocalAlbumChooseListActivity;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.listener.OnItemSelectChangeListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.ExpressionStatusView;

import common.support.utils.DisplayUtil;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.TreeMap;

/**
 * 我的图集中对表情的管理，多选处理。
 */

public class AlbumManagerAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Item type ids that the constructor maps to layouts: TYPE_ADD uses the add-cell layout and
     * TYPE_EXPRESSION uses the expression layout.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EXPRESSION = 2;

    // 来源类型，决定点击添加时上报的统计事件
    public int sourceType;

    /**
     * Side length in pixels shared by every cell and by the ExpressionStatusView size, so cells
     * form a four-column square grid.
     */
    private int cellSize;
    private ViewGroup.LayoutParams itemLayoutParams;

    // 是否可以编辑
    private boolean editMode;

    //选中的列表
    public TreeMap<Integer, EmotionBean> selectedItems;

    /**
     * Created in the constructor and put as the "intent_user_album_upload_bean" extra each time
     * the add cell opens the chooser.
     */
    public CreateUserAlbumBean uploadBean;

    /**
     * Switches the add-click report from the default event (sourceType 0) to the album event
     * (sourceType 1).
     */
    private void setSourceTypeAlbum(){
        this.sourceType = 1;
    }
    private void setUploadBean(CreateUserAlbumBean uploadBean) {
        this.uploadBean = uploadBean;
    }

    /**
     * Starts with no data; the two addItemType calls must run before binding so each item type
     * resolves to a layout.
     */
    public AlbumManagerAdapter() {
        super(null);
        addItemType(TYPE_EXPRESSION, R.layout.item_user_album_manager);
        addItemType(TYPE_ADD, R.layout.view_add_user_album_item);
        // Screen width minus a 54dp margin, split four ways with integer division; if the margin
        // converts to 162px, a 1080px screen gives (1080 - 162) / 4 = 229px per cell.
        cellSize = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(54.0F)) / 4;
        itemLayoutParams = new ViewGroup.LayoutParams(cellSize, cellSize);
        selectedItems = new TreeMap<>();
        uploadBean = new CreateUserAlbumBean();
    }

    @Override
    public void convert(BaseViewHolder holder, Object item) {
        // The cast runs before the type switch, so every data entry, the add cell included, must
        // be an EmotionBean.
        EmotionBean emotionBean = (EmotionBean) item;

        // Applied on every bind because recycled item views may carry other params.
        holder.itemView.setLayoutParams(itemLayoutParams);

        switch (holder.getItemViewType()) {
            case TYPE_ADD:
                ImageView iv = holder.getView(R.id.id_add_iv);
                if (editMode) {
                    iv.setImageResource(R.mipmap.ic_user_create_album_cover_off);
                } else {
                    iv.setImageResource(R.mipmap.ic_user_create_album_cover);
                }

                // The listener is set again on each bind so it captures the current holder.
                holder.itemView.setOnClickListener(v -> onAddClick(holder, v));
                break;
            case TYPE_EXPRESSION:
                ExpressionStatusView expressionView = holder.getView(R.id.id_data_iv);
                expressionView.setWH(cellSize, cellSize);
                expressionView.initData();

                expressionView.showSelection(editMode);
                expressionView.showExpression(emotionBean, holder.getLayoutPosition());
                expressionView.setExpressionViewEnable(true);

                // Selection comes from the map, not from the recycled view's own state;
                // containsValue compares with EmotionBean.equals and scans every entry.
                if (selectedItems.containsValue(emotionBean)) {
                    holder.itemView.setSelected(true);
                    expressionView.setExpressionStatus(true, editMode);
                } else {
                    holder.itemView.setSelected(false);
                    expressionView.setExpressionStatus(false, editMode);
                }
                break;
        }
    }

    // 添加图集的点击事件，编辑模式下不可点击
    private void onAddClick(BaseViewHolder holder, View view) {
        // In edit mode the add cell only changes its icon and ignores taps.
        if (editMode) return;

        // When handleStoragePermission returns true, the click ends here and the chooser is not
        // opened.
        if (PermissionTipHelper.handleStoragePermission(
                mContext,
                holder.itemView)
        ) {
            return;
        }

        Intent intent = new Intent(holder.itemView.getContext(), LocalAlbumChooseListActivity.class);
        intent.putExtra("intent_user_album_upload_bean",uploadBean);
        holder.itemView.getContext().startActivity(intent);

        // 根据来源类型上报统计
        switch (sourceType){
            // A sourceType other than 0 or 1 opens the chooser but reports no event.
            case 0:
                UserCenterMonitorHelper.reportAddClickDefault();
                break;
            case 1:
                UserCenterMonitorHelper.reportAddClickFromAlbum();
                break;
        }
    }

    /**
     * Same binding as convert, but it takes a typed EmotionBean and delegates the expression case
     * to bindExpression.
     */
    private void bindItem(BaseViewHolder helper, EmotionBean item) {

        helper.itemView.setLayoutParams(itemLayoutParams);

        switch (helper.getItemViewType()) {
            case TYPE_ADD:

                ImageView iv = helper.getView(R.id.id_add_iv);
                if (editMode) {
                    iv.setImageResource(R.mipmap.ic_user_create_album_cover_off);
                } else {
                    iv.setImageResource(R.mipmap.ic_user_create_album_cover);
                }

                helper.itemView.setOnClickListener(v -> onAddClick(helper, v));

                break;
            case TYPE_EXPRESSION:
                bindExpression(helper, item);
                break;

        }
    }

    /**
     * The add-cell branch of convert on its own: it picks the icon by editMode and sets the click
     * handler.
     */
    private void bindAddItem(BaseViewHolder helper) {
        ImageView iv = helper.getView(R.id.id_add_iv);
        if (editMode) {
            iv.setImageResource(R.mipmap.ic_user_create_album_cover_off);
        } else {
            iv.setImageResource(R.mipmap.ic_user_create_album_cover);
        }

        helper.itemView.setOnClickListener(v -> onAddClick(helper, v));
    }

    /**
     * The expression branch of convert on its own, sizing the view to cellSize and marking it
     * selected when the map holds the item.
     */
    private void bindExpression(BaseViewHolder helper, EmotionBean item) {
        ExpressionStatusView expressionView = helper.getView(R.id.id_data_iv);
        expressionView.setWH(cellSize,cellSize);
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

    // 设置编辑模式，切换不同模式的界面
    public final void setEditMode(boolean editMode) {
        // The selection is cleared on every call, even when the mode does not change, and the grid
        // rebinds so each cell picks up the new mode.
        this.editMode = editMode;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    // 获取到选中的对象的列表
    private TreeMap<Integer, EmotionBean> getSelectedItems() {
        // Returns the live map, so changes by the caller affect the next bind.
        return selectedItems;
    }

    // 是否选中全部
    public final void selectAll(boolean selectAll) {
        // Outside edit mode this does nothing and keeps the current selection.
        if (!editMode) {
            return;
        } else {
            if (selectAll) {
                // Keys run from 0 to size-1, so they match current positions. Every data entry
                // except the add cell is included.
                for (int i = 0; i < getData().size(); i++) {
                    // The add cell is skipped, so a grid of [add, A, B] selects keys 1 and 2.
                    if (((MultiItemEntity) getData().get(i)).getItemType() == TYPE_ADD) continue;
                    selectedItems.put(i, (EmotionBean) getData().get(i));
                }
            } else {
                selectedItems.clear();
            }
            // selectListener is not notified here; only toggleItem notifies it.
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the selection map after each toggleItem call.
     */
    public OnItemSelectChangeListener selectListener;

    private void setSelectListener(OnItemSelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    // 处理item的点击事件，选中 or 非选中操作
    public final void toggleItem(View view, int position) {
        // The view's selected flag, which the last bind set from the map, decides the direction:
        // tapping an unselected cell at position 3 puts (3, data[3]), and tapping it again removes
        // key 3.
        boolean isSelected = view.isSelected();
        view.setSelected(!isSelected);
        if (!isSelected) {
            selectedItems.put(position, (EmotionBean) getData().get(position));
        } else {
            selectedItems.remove(position);
        }
        notifyDataSetChanged();
        // The listener gets the same live map, not a snapshot.
        if (selectListener != null) selectListener.selectItemChange(selectedItems);
    }

    // 移动数据位置后更新
    private void moveItem(int fromPosition, int toPosition) {
        // Both positions are checked against the current size before the removal, so the last
        // index is a valid target.
        if (!isValidPosition(fromPosition) || !isValidPosition(toPosition)) {
            return;
        }

        // Remove-then-insert: [A, B, C] moved from 0 to 2 becomes [B, C] and then [B, C, A].
        EmotionBean removedItem = (EmotionBean) getData().remove(fromPosition);
        getData().add(toPosition, removedItem);

        // Keys are positions, so after a reorder they would point at other items; the selection is
        // dropped instead.
        selectedItems.clear();

        notifyDataSetChanged();
    }

    // 检测位置是否有效
    private boolean isValidPosition(int position) {
        // True for 0 to size - 1; always false on an empty list.
        return position >= 0 && position < getData().size();
    }
}
