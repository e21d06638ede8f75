/*
 * Recycler adapter for ExclusiveSuit items that shows each cover image and highlights at most one
 * selected item. bindView reads the selection from sSelectedItems and dims unselected covers. It
 * rebuilds the item background from two skin colors, one for the selected state and one for the
 * normal state. updateItemSelectStatus and clearStatus change the selection and redraw every item,
 * so each visible item is rebound with its new state.
 */
package com.fennetec.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;

import com.fennetec.extend.R;
import com.fennetec.modle.bean.ExclusiveSuit;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ExclusiveSuitAdapter extends MsBaseRecycleAdapter {
    /**
     * Keyed by position, with at most one true entry; any position not stored counts as
     * unselected.
     */
    private final SparseBooleanArray sSelectedItems = new SparseBooleanArray();

    public ExclusiveSuitAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Replaces the whole list; datas must be an ArrayList at runtime because of the raw cast.
     */
    public void setDatas(List<ExclusiveSuit> datas) {
        mDatas.clear();
        addDatas((ArrayList) datas);
    }

    @Override
    public BaseHolder setViewHolder(View itemView, int viewType) {
        return new SuitItemViewHolder(itemView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder vh, int position, Object detailItem) {
        ExclusiveSuit bean = (ExclusiveSuit) mDatas.get(position);
        SuitItemViewHolder suitItemViewHolder = (SuitItemViewHolder) vh;
        suitItemViewHolder.imageView.display(bean.coverImgUrl);

        boolean isSelected = sSelectedItems.get(position, false);
        // Only the selected cover is drawn at full opacity; the others are drawn at half.
        suitItemViewHolder.imageView.setAlpha(isSelected ? 1.0f : 0.5f);

        suitItemViewHolder.itemView.setSelected(isSelected);
        // Colors are read through the skin library on every bind, so the background follows the
        // current skin when items are rebound.
        int exclusiveItemNormal = SkinCompatResources.getColor(suitItemViewHolder.itemView.getContext(), R.color.sk_expre_emoji_foot_item_normal_color);
        ColorDrawable normalColorDrawable = new ColorDrawable(exclusiveItemNormal);

        int exclusiveItemSelect = SkinCompatResources.getColor(suitItemViewHolder.itemView.getContext(), R.color.sk_expre_emoji_foot_item_select_color);
        ColorDrawable selectColorDrawable = new ColorDrawable(exclusiveItemSelect);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters: StateListDrawable uses the first state that matches, so the selected
        // entry must come before the empty catch-all state.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectColorDrawable);
        stateListDrawable.addState(new int[]{}, normalColorDrawable);
        suitItemViewHolder.itemView.setBackground(stateListDrawable);
    }

    public void updateItemSelectStatus(int index) {
        // Choosing the index that is already selected does nothing. For example, selecting 1 then
        // 3 clears 1, marks 3 and redraws the list.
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

    class SuitItemViewHolder extends BaseHolder {
        PowerfulImageView imageView;

        public SuitItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.fennetec.R.id.exclusive_suit_img);
        }
    }
}
