/*
 * Binds each phrase row of the manager list and tracks which rows are selected for deletion. The
 * select area and drag handle are shown only in edit mode. Tapping the select area flips the
 * item's isSelected flag, updates deletCount and reports the change through OnSelectChanged;
 * touching the handle passes the holder to OnDragFlagClickListener. The activity reads results
 * through getUnSelectPos and getContents, and resets the count through editModeData,
 * selectAllOrNot or clearDeleteCount.
 */
package com.norvotro.ui;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvotro.data.FastReplyManagerItemData;
import com.java.fast_reply.R;

import java.util.ArrayList;
import java.util.List;

public class FastReplyManagerAdapter extends BaseQuickAdapter<FastReplyManagerItemData, BaseViewHolder> {
    private boolean isEditorMode;
    /**
     * Count of selected rows, raised and lowered by the select-area click and set outright by
     * selectAllOrNot, editModeData and clearDeleteCount.
     */
    private int deletCount;
    public interface OnDragFlagClickListener {
         void onDragFlagClick(RecyclerView.ViewHolder holder);
    }

    public OnDragFlagClickListener onDragFlagClickListener;
    private OnSelectChanged onSelectChanged;

    public void setOnSelectChanged(OnSelectChanged onSelectChanged) {
        this.onSelectChanged = onSelectChanged;
    }

    public void setOnDragFlagClickListener(OnDragFlagClickListener listener) {
        this.onDragFlagClickListener = listener;
    }

    public FastReplyManagerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FastReplyManagerItemData item) {
        helper.setText(R.id.tv_content, item.content);
        helper.getView(R.id.relaySelect).setVisibility(isEditorMode ? View.VISIBLE : View.GONE);
        helper.getView(R.id.ivDrag).setVisibility(isEditorMode ? View.VISIBLE : View.GONE);
        helper.getView(R.id.ivSelect).setSelected(item.isSelected);

        // Only ACTION_DOWN reports the holder, so a drag starts at once without a long press. The
        // listener returns false and leaves the touch unconsumed.
        helper.getView(R.id.ivDrag).setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onDragFlagClickListener != null) {
                        onDragFlagClickListener.onDragFlagClick(helper);
                    }
                }
                return false;
        });
        // The listener is attached again at every bind, so it always acts on the item and holder
        // currently shown in that row.
        helper.getView(R.id.relaySelect).setOnClickListener(v -> {
            item.isSelected = !item.isSelected;
            helper.getView(R.id.ivSelect).setSelected(item.isSelected);

            if (item.isSelected) {
                deletCount++;
            } else {
                deletCount--;
            }

            if (onSelectChanged != null) {
                // Reports the position, the new flag and the updated count; for example, selecting
                // a third row sends 3.
                onSelectChanged.onChanged(helper.getAdapterPosition(),item.isSelected, deletCount);
            }
        });

    }

    public void selectAllOrNot(boolean selectAll) {
        if(selectAll){
            deletCount = getData().size();
        }else{
            deletCount = 0;
        }
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelected = selectAll;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the unselected items themselves in list order; the activity keeps exactly these when
     * deleting.
     */
    public List<FastReplyManagerItemData> getUnSelectPos() {
        List<FastReplyManagerItemData> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (!getData().get(i).isSelected) {
                list.add(getData().get(i));
            }
        }
        return list;
    }

    public void editModeData(boolean editorMode) {
        this.isEditorMode = editorMode;
        deletCount = 0;
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelected = false;
        }
        notifyDataSetChanged();
    }

    public List<String> getContents() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            list.add(getData().get(i).content);
        }
        return list;
    }

    public interface OnSelectChanged {
        void onChanged(int pos, boolean better, int num);
    }

    /**
     * Wraps each string in a new unselected item and replaces the whole list, so no earlier
     * selection survives a reload.
     */
    public void setData(List<String> data, boolean isEditorMode) {
        this.isEditorMode = isEditorMode;
        List<FastReplyManagerItemData> list = new ArrayList<>();
        for (String s : data) {
            FastReplyManagerItemData itemData = new FastReplyManagerItemData(s, false);
            list.add(itemData);
        }
        setNewData(list);
    }

    public void clearDeleteCount() {
        deletCount = 0;
    }

}
