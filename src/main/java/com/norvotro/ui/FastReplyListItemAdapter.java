/*
 * Binds phrase strings into list rows with a divider, colored from the skin in game-keyboard mode
 * and with fixed colors otherwise.
 */
package com.norvotro.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.java.fast_reply.R;

import skin.support.content.res.SkinCompatResources;

public class FastReplyListItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private boolean isGameKeyboard = false;

    public FastReplyListItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setGameKeyboard(boolean isGameKeyboard) {
        this.isGameKeyboard = isGameKeyboard;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvContent = helper.getView(R.id.content);
        View vsplit = helper.getView(R.id.vplit);
        // Only game mode changes the text size; the other branch sets colors alone.
        if(isGameKeyboard){
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.70f);
            vsplit.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.sk_pop_divide_win_color));
            tvContent.setTextColor(SkinCompatResources.getColor(mContext, R.color.sk_reply_content_item_txt_color));
        }else {
            // Both branches set both colors, so a recycled row always takes the current mode's
            // colors.
            tvContent.setTextColor(Color.parseColor("#3D3B3F"));
            vsplit.setBackgroundColor(Color.parseColor("#ffdddddd"));
        }

        tvContent.setText(item);
    }
}
