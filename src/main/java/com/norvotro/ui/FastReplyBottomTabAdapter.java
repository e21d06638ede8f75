/*
 * Binds phrase-group titles into a tab strip and highlights the tab at the stored selected
 * position with a bold font and a skin color. A game-keyboard flag shrinks the title text.
 */
package com.norvotro.ui;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvotro.data.FastReplyPageData;
import com.java.fast_reply.R;

import skin.support.content.res.SkinCompatResources;

public class FastReplyBottomTabAdapter extends BaseQuickAdapter<FastReplyPageData, BaseViewHolder> {

    /**
     * Index of the highlighted tab, starting with the first.
     */
    private int pos = 0;

    private boolean isGameKeyboard = false;

    public FastReplyBottomTabAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setGameKeyboard(boolean isGameKeyboard) {
        this.isGameKeyboard = isGameKeyboard;
    }

    @Override
    protected void convert(BaseViewHolder helper, FastReplyPageData item) {
        TextView tvTabTitle = helper.getView(R.id.tabname);
        if(item == null){
            return;
        }
        tvTabTitle.setText(item.getPhraseGroup());
        if(isGameKeyboard){
            tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.92f);
        }
        // Both branches set the background and the typeface, so a recycled row never keeps the
        // highlight of its previous position.
        if (helper.getAdapterPosition() == pos) {
            tvTabTitle.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.sk_reply_bottom_item_select_color));
            tvTabTitle.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tvTabTitle.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.sk_reply_bottom_item_normal_color));
            tvTabTitle.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Only stores the index. Rows repaint on their next bind, so the caller must refresh the
     * adapter for the change to show.
     */
    public void changeSelected(int pos) {
        this.pos = pos;
    }

    public int getSelectedPos() {
        return pos;
    }

}
