/*
 * Binds the symbol grid of the symbol keyboard. setDatas sorts the given list in place, so
 * SymbolItem's natural order sets the grid order. Each click passes the bound position and item to
 * the listener. In common mode, English symbols carry a badge. Cell height is derived from the
 * keyboard height when the context is the IME service, and the inner divider is hidden on the last
 * cell of each row, where row width depends on orientation and game mode.
 */
package com.qualavel.client.pinyin.symbolkb;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import common.support.utils.DisplayUtil;
import common.support.utils.UniCodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 符号键盘的适配器
 *
 */
public class SymbolAdapter extends RecyclerView.Adapter<SymbolAdapter.SymbolViewHolder> {
    private Context context;
    private List<SymbolItem> symbolItems;
    private SymbolItemListener symbolItemListener;
    private boolean isGameKeyboard;
    private boolean isCommon;
    private ColorStateList textColor;
    /**
     * Null unless the context is PinyinIME; cells then keep the height from the item layout.
     */
    private ViewGroup.LayoutParams params;

    public SymbolAdapter(Context context, boolean isGameKeyboard) {
        this.context = context;
        this.isGameKeyboard = isGameKeyboard;
        symbolItems = new ArrayList<>();
        if (context instanceof PinyinIME) {
            // Keyboard plus candidate height, less a 40 dp strip, is split into four rows: 600 +
            // 120 - 120 px at 3x density leaves 600, so each cell is 150 px tall.
            int canKeyHeight = Environment.getInstance().getInputAreaHeight(((PinyinIME) context).mInputModeSwitcher.getSkbLayout())
                    + Environment.getInstance().getHeightForCandidates() - DisplayUtil.dip2px(40);
            int otherKeyHeight = canKeyHeight / 4;
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, otherKeyHeight);
        }
        applySkin();
    }

    public void setDatas(List<SymbolItem> symbolItems) {
        this.symbolItems = symbolItems;
        // Sorts the caller's list itself, not a copy.
        Collections.sort(this.symbolItems);
        notifyDataSetChanged();
    }

    public void setCommonMode(boolean isCommon) {
        this.isCommon = isCommon;
    }

    public void setItemClickListener(SymbolItemListener symbolItemListener) {
        this.symbolItemListener = symbolItemListener;
    }

    public void applySkin() {
        int normalColor = SkinCompatResources.getColor(context, R.color.sk_symbol_txt_color);
        int selectColor = SkinCompatResources.getColor(context, R.color.sk_symbol_txt_select_color);
        // Only textColor is cached here and holders receive it in onCreateViewHolder, so existing
        // holders keep the old selector after a skin change.
        textColor = DrawableUtil.getColorSelector(normalColor, selectColor);
    }

    @NonNull
    @Override
    public SymbolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_symbol, parent, false);
        SymbolViewHolder holder = new SymbolViewHolder(view);
        // Colors and the normal/pressed background selector are applied once per holder, not on
        // each bind.
        holder.enLabelTv.setTextColor(SkinCompatResources.getColor(context, R.color.sk_symbol_en_txt_color));
        holder.labelTv.setTextColor(textColor);
        holder.v_divide_1.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_sym_hx_divide_color));
        holder.v_divide_2.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_sym_hx_divide_color));
        Drawable normalBg = SkinCompatResources.getDrawable(context, R.color.sk_candidate_default_color);
        Drawable pressedBg = SkinCompatResources.getDrawable(context, R.color.sk_symbol_candidate_select_color);
        holder.rootContent.setBackground(DrawableUtil.getDrawableSelector(normalBg, pressedBg));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SymbolViewHolder holder, int position) {
        if (params != null) {
            holder.itemView.setLayoutParams(params);
        }
        SymbolItem item = symbolItems.get(position);
        // The badge shows only in common mode and only for English-type symbols; it is hidden in
        // every other case because holders are reused.
        if (isCommon) {
            if (item.getSymbolType() == SymbolType.symbol_type_en) {
                holder.enLabelTv.setText("英");
                holder.enLabelTv.setVisibility(View.VISIBLE);
            } else {
                holder.enLabelTv.setVisibility(View.GONE);
            }
        } else {
            holder.enLabelTv.setVisibility(View.GONE);
        }
        String label = item.getLabel();
        // Labels holding a backslash-u escape go through UniCodeUtils before display; empty or
        // null labels are shown unchanged.
        if (!TextUtils.isEmpty(label) && label.contains("\\u")) {
            holder.labelTv.setText(UniCodeUtils.unicodeToString(label));
        } else {
            holder.labelTv.setText(label);
        }

        holder.itemView.setOnClickListener(view -> {
            if (symbolItemListener != null) {
                // The position is the one captured when bound, not read from the holder at click
                // time.
                symbolItemListener.onSymbolItemClick(position, item);
            }
        });
        boolean isRightColumn = false;
        // In a four-wide grid, position 7 gives 7 % 4 = 3, the last column, so its right divider
        // is hidden; in a five-wide landscape grid, column 4 is last.
        if (DisplayUtil.isPortrait(context) || isGameKeyboard) {
            // 竖屏或游戏模式一行4个，横屏一行5个
            isRightColumn = position % 4 == 3;
        } else {
            isRightColumn = position % 5 == 4;
        }
        if (isRightColumn) {
            holder.v_divide_1.setVisibility(View.GONE);
        } else {
            holder.v_divide_1.setVisibility(View.VISIBLE);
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
        TextView enLabelTv, labelTv;
        View v_divide_1, v_divide_2, rootContent;

        public SymbolViewHolder(@NonNull View itemView) {
            super(itemView);
            enLabelTv = itemView.findViewById(R.id.enLabelTv);
            labelTv = itemView.findViewById(R.id.labelTv);
            v_divide_1 = itemView.findViewById(R.id.v_divide_1);
            v_divide_2 = itemView.findViewById(R.id.v_divide_2);
            rootContent = itemView.findViewById(R.id.rootContent);
            // The game keyboard uses a fixed 16.38 dp label size.
            if (isGameKeyboard) {
                labelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.38f);
            }
        }
    }

    /**
     * 符号键盘符号item点击事件的回调接口
     */
    public interface SymbolItemListener {
        /**
         * Handling symbol item click listener.
         *
         * @param position from 0.
         * @param symbol   {@link SymbolItem}.
         */
        void onSymbolItemClick(int position, SymbolItem symbol);
    }
}
