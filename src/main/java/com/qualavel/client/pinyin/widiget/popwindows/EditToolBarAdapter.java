/*
 * Binds FunMode items to toolbar edit cells in a BaseQuickAdapter list, choosing each cell's icon
 * and whether its flag image shows.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.fun.mode.FunMode;

import common.support.base.BaseApp;

import skin.support.content.res.SkinCompatResources;

public class EditToolBarAdapter extends BaseQuickAdapter<FunMode, BaseViewHolder> {

    public EditToolBarAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunMode item) {
        // Clicks on the cell root reach the adapter's item-child click listener, not its item
        // click listener, so callers must register that one.
        helper.addOnClickListener(R.id.input_tool_bar_edit_item_root);
        ImageView icon = helper.getView(R.id.input_tool_bar_edit_item_img);
        // -1 marks the space placeholder item
        if (item.mToolBarIconId == -1) {
            icon.setImageResource(R.drawable.input_tool_bar_edit_space_icon);
        } else {
            icon.setImageDrawable(SkinCompatResources.getLocalDrawable(BaseApp.getContext(), item.mToolBarIconId));
        }

        int position = helper.getLayoutPosition();
        ImageView flagView = helper.getView(R.id.input_tool_bar_edit_item_img_flag);
        // The flag is hidden on the last two positions and on placeholder items; with six items,
        // positions 4 and 5 hide it, and 0 to 3 show it unless their icon id is -1.
        if (position == getData().size() - 2 || item.mToolBarIconId == -1 || position == getData().size() - 1) {
            flagView.setVisibility(View.GONE);
        } else {
            flagView.setVisibility(View.VISIBLE);
        }
    }
}
