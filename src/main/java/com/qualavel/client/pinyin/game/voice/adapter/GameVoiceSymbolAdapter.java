package com.qualavel.client.pinyin.game.voice.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.symbolkb.SymbolItem;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import common.support.utils.UniCodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GameVoiceSymbolAdapter extends RecyclerView.Adapter<GameVoiceSymbolAdapter.SymbolViewHolder> {

    private Context context;
    private List<SymbolItem> symbolItems;
    private boolean isCommon;
    private SymbolItemListener symbolItemListener;
    /**
     * Selector built once in the constructor from the skin's normal and selected symbol colors,
     * and shared by every label.
     */
    private ColorStateList textColor;


    public GameVoiceSymbolAdapter(Context context) {
        this.context = context;
        symbolItems = new ArrayList<>();
        textColor = DrawableUtil.getColorSelector(SkinCompatResources.getColor(context, R.color.sk_symbol_txt_color),
                SkinCompatResources.getColor(context, R.color.sk_symbol_txt_select_color));
    }

    /**
     * Keeps the caller's list object and sorts it in place, so the caller's list is reordered too.
     * The items must be Comparable, and a null list fails in Collections.sort.
     */
    public void setDatas(List<SymbolItem> symbolItems) {
        this.symbolItems = symbolItems;
        Collections.sort(this.symbolItems);
        notifyDataSetChanged();
    }

    /**
     * Defaults to false. The setter does not notify, so the change shows only on later binds.
     */
    public void setCommonMode(boolean isCommon) {
        this.isCommon = isCommon;
    }


    public void setItemClickListener(SymbolItemListener symbolItemListener) {
        this.symbolItemListener = symbolItemListener;
    }

    @Override
    public SymbolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's. Skin styling is done
        // here so each recycled holder is styled only once.
        View itemView = LayoutInflater.from(context).inflate(R.layout.game_voice_item_symbol, parent, false);
        SymbolViewHolder holder = new SymbolViewHolder(itemView);
        holder.enLabelTv.setTextColor(SkinCompatResources.getColor(context, R.color.sk_symbol_en_txt_color));
        holder.labelTv.setTextColor(textColor);
        holder.v_divide_1.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_sym_hx_divide_color));
        holder.v_divide_2.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_sym_hx_divide_color));
        holder.rootContent.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.color.sk_candidate_default_color),
                SkinCompatResources.getDrawable(context, R.color.sk_symbol_candidate_select_color)));
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class SymbolViewHolder extends RecyclerView.ViewHolder {
        TextView enLabelTv;
        TextView labelTv;
        View v_divide_1;
        View v_divide_2;
        View rootContent;

        public SymbolViewHolder(View itemView) {
            super(itemView);
            enLabelTv = itemView.findViewById(R.id.enLabelTv);
            labelTv = itemView.findViewById(R.id.labelTv);
            v_divide_1 = itemView.findViewById(R.id.v_divide_1);
            v_divide_2 = itemView.findViewById(R.id.v_divide_2);
            rootContent = itemView.findViewById(R.id.rootContent);
        }
    }

    @Override
    public void onBindViewHolder(SymbolViewHolder holder, int position) {
        SymbolItem symbolItem = symbolItems.get(position);
        // The "英" badge appears only in common mode and only for symbol type 0. Every other case
        // hides it, so recycled rows reset.
        if (isCommon) {
            if (symbolItem.getSymbolType() == 0) {
                holder.enLabelTv.setText("英");
                holder.enLabelTv.setVisibility(View.VISIBLE);
            } else {
                holder.enLabelTv.setVisibility(View.GONE);
            }
        } else {
            holder.enLabelTv.setVisibility(View.GONE);
        }

        String label = symbolItem.getLabel();
        if (!TextUtils.isEmpty(label) && label.contains("\\u")) {
            String u2StrLabel = UniCodeUtils.unicodeToString(label);
            holder.labelTv.setText(u2StrLabel);
        } else {
            holder.labelTv.setText(label);
        }

        // The click listener captures the position and item from bind time. It checks for a
        // listener on each tap, so one set later still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (null != symbolItemListener) {
                symbolItemListener.onSymbolItemClick(position, symbolItem);
            }
        });

        //每行最后一列需要隐藏右边的分割线
        boolean isShowOnlyLeft = (position % 4 == 4 - 1);
        // Position 3, 7, 11 and so on give position % 4 == 3, which is the last column of a row.
        // For example, position 7 ends row 2 and hides its right divider. Both branches set
        // visibility, so recycled views do not carry a hidden divider into other columns.
        if (isShowOnlyLeft) {
            holder.v_divide_1.setVisibility(View.GONE);
        }else {
            holder.v_divide_1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return symbolItems.size();
    }

    public interface SymbolItemListener {
        void onSymbolItemClick(int position, SymbolItem symbolItem);
    }

}
