/*
 * Lists the text lines of one phrase as rows separated by dividers, with game keyboard styling
 * chosen once in the constructor.
 */
package com.qualavel.client.popwindow.phrase.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.inputmethod.R;

import skin.support.content.res.SkinCompatResources;

public class PhraseksDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private boolean isGameKeyboard;

    public PhraseksDetailAdapter(boolean isGameKeyboard, int layoutResId) {
        super(layoutResId);
        this.isGameKeyboard = isGameKeyboard;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        View vphraseSplit = baseViewHolder.getView(R.id.vPhraseSplit);
        TextView contentView = baseViewHolder.getView(R.id.tvPhraseContent);
        // The divider above each row is hidden on the first row, so dividers only appear between
        // lines: with three lines, rows 1 and 2 each show one.
        vphraseSplit.setVisibility(baseViewHolder.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
        vphraseSplit.setBackgroundColor(isGameKeyboard ? SkinCompatResources.getColor(mContext, R.color.sk_pop_divide_win_color) : mContext.getResources().getColor(R.color.phrase_diver_color));

        // The normal style keeps the layout's text size; only the game keyboard shrinks it to 11dp
        // and takes its text color from the skin.
        if (isGameKeyboard) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            contentView.setTextColor(SkinCompatResources.getColor(mContext, R.color.sk_reply_content_item_txt_color));
        } else {
            contentView.setTextColor(mContext.getResources().getColor(R.color.phrase_kb_tab_text_normal));
        }
        contentView.setText(item);
    }
}
