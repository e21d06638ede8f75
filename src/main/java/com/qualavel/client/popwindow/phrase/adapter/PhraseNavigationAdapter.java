/*
 * Renders the row of phrase group tabs, marking the tab whose adapter position equals the stored
 * selection with bold text and a highlighted background. In game keyboard mode the label gets a
 * state-list background that switches on its selected state; otherwise text color and the
 * enclosing layout's background are set directly on each bind. changeSelected only records the
 * index, so the caller must refresh the list to redraw.
 */
package com.qualavel.client.popwindow.phrase.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import common.support.model.phrase.PhraseGroupData;
import common.support.utils.UIUtils;

import skin.support.content.res.SkinCompatResources;

public class PhraseNavigationAdapter extends BaseQuickAdapter<PhraseGroupData, BaseViewHolder> {

    /**
     * Selected tab index; it starts at 0, so the first tab is highlighted until changeSelected is
     * called.
     */
    private int pos;
    private boolean isGameKeyboard;

    public PhraseNavigationAdapter(int layoutId) {
        super(layoutId);
    }

    public void setGameKeyboard(boolean isGameKeyboard) {
        this.isGameKeyboard = isGameKeyboard;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PhraseGroupData item) {
        // A null entry leaves the row as it was last bound.
        if (item == null) return;
        TextView tabNameView = baseViewHolder.getView(R.id.tabName);
        RelativeLayout phraseTabLayout = baseViewHolder.getView(R.id.phraseTabLayout);
        tabNameView.setText(item.name);

        // Setting the selected state lets the state-list background below, and any selectors in
        // the layout, follow the selection.
        boolean isSelect = baseViewHolder.getAdapterPosition() == pos;
        tabNameView.setSelected(isSelect);

        if (isGameKeyboard) {
            tabNameView.setTypeface(isSelect ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tabNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F);
            Drawable normalDrawable;
            int normalColor = SkinCompatResources.getColor(baseViewHolder.itemView.getContext(), R.color.sk_expre_emoji_foot_item_normal_color);
            normalDrawable = new ColorDrawable(normalColor);
            Drawable selectDrawable = DrawableUtil.shapeDrawable(
                    SkinCompatResources.getColor(mContext, R.color.sk_expre_emoji_foot_item_select_color), UIUtils.dipToPx(4), UIUtils.dipToPx(4));

            // The selected state must be added before the empty state set, which matches every
            // state; in the other order the selected look would never show.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
            stateListDrawable.addState(new int[]{}, normalDrawable);

            tabNameView.setBackground(stateListDrawable);
            tabNameView.setTextColor(SkinCompatResources.getColor(baseViewHolder.itemView.getContext(), com.fennetec.extend.R.color.sk_expre_emoji_foot_item_txt_color));
        } else {
            // Without a state list, both branches set typeface, text color and background so a
            // recycled tab drops the other state's look.
            if (isSelect) {
                tabNameView.setTypeface(Typeface.DEFAULT_BOLD);
                tabNameView.setTextColor(baseViewHolder.itemView.getContext().getResources().getColor(R.color.phrase_kb_tab_text_select));
                phraseTabLayout.setBackground(SkinCompatResources.getDrawable(mContext, R.mipmap.ic_kb_phrase_tab_select));
            } else {
                tabNameView.setTypeface(Typeface.DEFAULT);
                tabNameView.setTextColor(baseViewHolder.itemView.getContext().getResources().getColor(R.color.phrase_kb_tab_text_normal));
                phraseTabLayout.setBackgroundColor(SkinCompatResources.getColor(baseViewHolder.itemView.getContext(), R.color.phrase_kb_top_bar));
            }
        }
    }


    /**
     * Stores the index without notifying; call notifyDataSetChanged or similar afterwards to
     * redraw the tabs.
     */
    public void changeSelected(int position) {
        pos = position;
    }

    public int getSelectedPos() {
        return pos;
    }

}
