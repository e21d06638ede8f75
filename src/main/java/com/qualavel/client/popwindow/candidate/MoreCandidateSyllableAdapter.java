/*
 * Renders each entry of the inherited syllableList as a row in the more-candidates syllable bar,
 * with skin colors and backgrounds. In stroke mode (mSymbolType 2) the row at mSelectedStrokeIndex
 * is highlighted and a click records the new index; clicks in every mode go to LeftViewListener.
 */
package com.qualavel.client.popwindow.candidate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.t9.SyllableAdapter;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import skin.support.content.res.SkinCompatResources;

//更多候选词的音节条
public class MoreCandidateSyllableAdapter extends SyllableAdapter {

    public MoreCandidateSyllableAdapter(Context context) {
        super(context);
    }

    /**
     * Rebuilds textColor as a selector from the skin's normal and pressed syllable colors;
     * onBindViewHolder applies it, so rows bound before this call keep the old colors until they
     * are rebound.
     */
    @Override
    public void applySkin() {
        textColor = DrawableUtil.getColorSelector(SkinCompatResources.getColor(context, R.color.sk_syllable_text_color),
                SkinCompatResources.getColor(context, R.color.sk_syllable_text_press_color));
    }

    @Override
    public void onBindViewHolder(SyllableViewHolder holder, int position) {
        final String syllable = syllableList.get(position);
        // Both selector states use the same drawable, so the selected row looks the same whether
        // it is pressed or not.
        if (mSymbolType == 2 && position >= 0 && position == mSelectedStrokeIndex) {
            //设置背景
            try {
                Drawable srcItem = SkinCompatResources.getDrawable(context, R.drawable.input_more_char_bg);
                Drawable pressItem = SkinCompatResources.getDrawable(context, R.drawable.input_more_char_bg);
                Drawable selectorSrcDrawable = DrawableUtil.getDrawableSelector(srcItem, pressItem);
                holder.itemView.setBackground(selectorSrcDrawable);
            } catch (Resources.NotFoundException e) {
                Drawable srcItem = context.getDrawable(R.drawable.input_sym_list_item_bg_pressed);
                Drawable pressItem = context.getDrawable(R.drawable.input_sym_list_item_bg_pressed);
                Drawable selectorSrcDrawable = DrawableUtil.getDrawableSelector(srcItem, pressItem);
                holder.itemView.setBackground(selectorSrcDrawable);
            }
        } else {
            //设置背景
            Drawable srcItem = SkinCompatResources.getDrawable(context, R.drawable.sk_sym_hx_left_item_bg);
            Drawable pressItem = SkinCompatResources.getDrawable(context, R.drawable.sk_sym_hx_left_item_select_bg);
            Drawable selectorSrcDrawable = DrawableUtil.getDrawableSelector(srcItem, pressItem);
            holder.itemView.setBackground(selectorSrcDrawable);
        }
        //设置字体颜色
        holder.syllableTv.setTextColor(textColor);
        holder.syllableTv.setVisibility(View.VISIBLE);
        holder.syllableTv.setText(syllable);
        // The listener captures position from this bind; if LeftViewListener is null the click
        // does nothing, and the stroke index is not updated either.
        holder.itemView.setOnClickListener(view -> {
            if (LeftViewListener != null) {
                if (mSymbolType == 2) {
                    mSelectedStrokeIndex = position;
                }
                LeftViewListener.onItemClick(position, syllable, mSymbolType);
            }
        });
        // Small text is used only when useSmallTextSize is set and the type is not 0; both sizes
        // come from dimension resources in pixels.
        if (mSymbolType != 0 && useSmallTextSize) {
            holder.syllableTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.syllable_left_size_small));
        } else {
            holder.syllableTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.syllable_left_size));
        }
    }
}
