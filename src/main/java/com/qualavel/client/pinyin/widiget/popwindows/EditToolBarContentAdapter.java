/*
 * Binds FunMode items to content cells, showing each item's setting icon, loaded through the skin
 * resources so it follows the current skin, and its display name; clicks on the cell root go to
 * the adapter's item-child click listener.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.fun.mode.FunMode;

import common.support.base.BaseApp;

import skin.support.content.res.SkinCompatResources;

public class EditToolBarContentAdapter extends BaseQuickAdapter<FunMode, BaseViewHolder> {

    public EditToolBarContentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunMode item) {
        helper.addOnClickListener(R.id.input_tool_bar_edit_item_content_root);
        ImageView icon = helper.getView(R.id.input_tool_bar_edit_item_content_img);
        TextView title = helper.getView(R.id.input_tool_bar_edit_item_content_name);
        // Uses mSettingIconId, not the toolbar icon id that the edit bar adapter shows.
        icon.setImageDrawable(SkinCompatResources.getLocalDrawable(BaseApp.getContext(), item.mSettingIconId));
        title.setText(item.mShowName);
    }

}
