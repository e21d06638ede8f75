/*
 * Binds each SettingMenuData to a settings row, setting the menu text and showing the status icon
 * only when the item has a non-zero icon resource.
 */
package com.account.adapter;

import android.view.View;

import com.account.R;
import com.account.modle.SettingMenuData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SettingAdapter extends BaseQuickAdapter<SettingMenuData, BaseViewHolder> {

    public SettingAdapter() {
        super(R.layout.adapter_linear_setting);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SettingMenuData data) {
        baseViewHolder.setText(R.id.txtSettingMenu,data.getMenuText());
        // Zero means no icon, so the status view is set to GONE and takes no space. VISIBLE is set
        // again in the other branch because rows are reused.
        if(data.getStatusIcon() != 0){
            baseViewHolder.setImageResource(R.id.statusSettingMenu,data.getStatusIcon());
            baseViewHolder.getView(R.id.statusSettingMenu).setVisibility(View.VISIBLE);
        }else{
            baseViewHolder.getView(R.id.statusSettingMenu).setVisibility(View.GONE);
        }
    }
}
