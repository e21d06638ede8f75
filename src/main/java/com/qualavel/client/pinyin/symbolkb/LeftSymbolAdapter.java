/*
 * Binds the left-hand category list of the symbol keyboard, where each row shows a 1-based number
 * and the item's text and the selected row is highlighted. Clicking a row marks it selected in the
 * shared item list, rebinds every row, then passes the 0-based position and text to the listener.
 * applySkin caches the colors and skin name. After a skin change it must be called and the list
 * rebound before rows show the new look.
 */
package com.qualavel.client.pinyin.symbolkb;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import common.support.utils.DisplayUtil;

import java.text.MessageFormat;
import java.util.LinkedList;

import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

public class LeftSymbolAdapter extends RecyclerView.Adapter<LeftSymbolAdapter.SymbolViewHolder> {
    private Context context;
    private LinkedList<LeftSymbolItem> symbolItems;
    private LeftSymbolItemListener symbolItemListener;
    protected int normalColor;
    private int selectColor;
    private boolean isGameKeyboard;
    /**
     * One params object shared by every row: width is the screen width divided by 5.6, so 1080 px
     * gives 192 px, and height is 40 dp.
     */
    private ViewGroup.LayoutParams params;
    private String skinName;

    public LeftSymbolAdapter(Context context, boolean isGameKeyboard) {
        this.context = context;
        this.isGameKeyboard = isGameKeyboard;
        symbolItems = new LinkedList<>();
        int width = (int) (Environment.getInstance().getScreenWidth() / 5.6);
        params = new ViewGroup.LayoutParams(width, DisplayUtil.dip2px(40));
        applySkin();
    }

    /**
     * Keeps the caller's list itself, so selection changes made here show up in the caller's
     * items.
     */
    public void setDatas(LinkedList<LeftSymbolItem> symbolItems) {
        this.symbolItems = symbolItems;
        notifyDataSetChanged();
    }

    public void setItemClickListener(LeftSymbolItemListener symbolItemListener) {
        this.symbolItemListener = symbolItemListener;
    }

    public void applySkin() {
        normalColor = SkinCompatResources.getColor(context, R.color.sk_syllable_text_color);
        selectColor = SkinCompatResources.getColor(context, R.color.sk_syllable_text_press_color);
        // An empty skin name means the default skin, which switches rows to drawable backgrounds
        // in onBindViewHolder.
        skinName = SkinPreference.getInstance().getSkinName();
    }

    @NonNull
    @Override
    public SymbolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout's root params, so the holder applies the
        // shared params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_symbol_left, null);
        return new SymbolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SymbolViewHolder holder, int position) {
        LeftSymbolItem item = symbolItems.get(position);
        // MessageFormat groups digits by locale, so position 999 shows as 1,000.
        holder.labelTv.setText(MessageFormat.format("{0}.{1}", position + 1, item.getText()));
        holder.itemView.setOnClickListener(view -> {
            if (symbolItemListener != null) {
                // Selection changes only when a listener is set, and the position is the one
                // captured at bind time.
                updateCellSelectStatue(position);
                symbolItemListener.onLeftSymbolItemClick(position, item.getText());
            }
        });

        if (item.isSelect()) {
            holder.labelTv.setTextColor(selectColor);
            holder.labelTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Default skin: selected-row drawable, tinted with the system tint color unless that
            // color is zero.
            if (TextUtils.isEmpty(skinName)) {
                holder.layout.setBackground(SkinCompatResources.getDrawable(context, R.drawable.sk_sym_hx_left_item_select_bg));

                int tintColor = SkinCompatResources.getColor(context, R.color.input_sys_bg_tint_color);
                if (tintColor != 0) {
                    holder.layout.setBackgroundTintList(DrawableUtil.getColorStateList(tintColor));
                }
            } else {
                // Custom skins fill the row with the symbol text color at layout alpha 0.2 when
                // selected and 0.1 otherwise; the alpha also fades the label.
                holder.layout.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_symbol_txt_color));
                holder.layout.setAlpha(0.2f);
            }
        } else {
            holder.labelTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.labelTv.setTextColor(normalColor);
            if (TextUtils.isEmpty(skinName)) {
                holder.layout.setBackground(SkinCompatResources.getDrawable(context, R.drawable.sk_sym_hx_left_item_bg));
            } else {
                holder.layout.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_symbol_txt_color));
                holder.layout.setAlpha(0.1f);
            }
        }


    }

    @Override
    public int getItemCount() {
        return symbolItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class SymbolViewHolder extends RecyclerView.ViewHolder {

        TextView labelTv;
        LinearLayout layout;

        public SymbolViewHolder(@NonNull View itemView) {
            super(itemView);
            if (params != null) {
                itemView.setLayoutParams(params);
            }
            labelTv = itemView.findViewById(R.id.left_symbol_txt);
            layout = itemView.findViewById(R.id.leftSymbol_layout);
            if (isGameKeyboard) {
                // Game keyboard rows use a smaller fixed 11.7 dp label.
                labelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.7f);
            }
        }
    }

    /**
     * Sets the flag on the item at clickPosition, clears it on every other item, then rebinds all
     * rows; negative positions are ignored.
     */
    public void updateCellSelectStatue(int clickPosition) {
        if (clickPosition < 0 || clickPosition > getItemCount()) {
            return;
        }

        for (int i = 0; i < symbolItems.size(); i++) {
            symbolItems.get(i).setSelect(clickPosition == i);
        }

        notifyDataSetChanged();
    }

    /**
     * 左侧符号栏点击事件的回调接口
     */
    public interface LeftSymbolItemListener {
        /**
         * Handling left side symbol item click listener.
         *
         * @param position from 0.
         * @param text     String text.
         */
        void onLeftSymbolItemClick(int position, String text);
    }
}
