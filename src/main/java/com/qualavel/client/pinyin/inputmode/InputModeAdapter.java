/*
 * Feeds a RecyclerView with ModeItem rows, each showing a name, an icon and a selection indicator,
 * with colors and drawables taken through SkinCompatResources so they follow the current skin.
 * setDatas swaps in a list and setCurrentSelected marks one row, and both redraw the whole list. A
 * row click goes to the ModeItemListener with its position and item. The row layout is chosen from
 * isGameKeyboard when a holder is created, so setGameKeyboard must run before holders are built.
 */
package com.qualavel.client.pinyin.inputmode;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 功能选择type adapter
 */

public class InputModeAdapter extends RecyclerView.Adapter<InputModeAdapter.ModeViewHolder> {

    private Context context;
    private boolean isGameKeyboard;

    private List<ModeItem> modeItems;

    public InputModeAdapter(Context context) {
        this.context = context;
        this.modeItems = new ArrayList<>();
    }

    /**
     * Only holders inflated after this call get the other layout; existing holders keep theirs.
     */
    public void setGameKeyboard(boolean gameKeyboard) {
        isGameKeyboard = gameKeyboard;
    }

    public boolean isGameKeyboard() {
        return isGameKeyboard;
    }

    /**
     * Stores the caller's list itself, so the caller's later edits appear on the next bind;
     * passing null makes getItemCount throw.
     */
    public void setDatas(List<ModeItem> modeItems) {
        this.modeItems = modeItems;
        notifyDataSetChanged();
    }

    /**
     * Compares modeType with the list index, not with ModeItem.getModelType. Passing 2 selects the
     * third row, and a value outside the range clears every selection.
     */
    public void setCurrentSelected(int modeType) {
        for (int i = 0; i < modeItems.size(); i++) {
            if (i == modeType) {
                modeItems.get(i).setSelected(true);
            } else {
                modeItems.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();

    }

    private ModeItemListener modelItemListener;

    public void setItemClickListener(ModeItemListener modelItemListener) {
        this.modelItemListener = modelItemListener;
    }

    public interface ModeItemListener {
        void onModeSelected(int pos, ModeItem modelItem);
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(isGameKeyboard ? R.layout.item_inputmode_game : R.layout.item_inputmode, parent, false);
        return new ModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModeViewHolder holder, int position) {
        final ModeItem modeItem = modeItems.get(position);
        holder.modeName.setText(modeItem.getModelName());
        holder.iconModeIv.setImageDrawable(null);
        holder.iconModeIv.setImageDrawable(SkinCompatResources.getDrawable(context, modeItem.getIconRes()));

        // A nonzero skin color tints the icon with SRC_IN. A zero color switches to DST, which
        // keeps the drawable's own pixels, so the icon shows untinted.
        int normalColor = SkinCompatResources.getColor(context, R.color.sk_copy_cut_content_item_bg_color_new);
        if(normalColor != 0){
            holder.iconModeIv.setImageTintMode(PorterDuff.Mode.SRC_IN);
        }else {
            holder.iconModeIv.setImageTintMode(PorterDuff.Mode.DST);
        }
        // A single empty state set matches every state, so this color applies at all times.
        int[] colors1 = new int[]{normalColor};
        int[][] states1 = new int[][]{
                new int[]{}
        };

        ColorStateList colorStateList1 = new ColorStateList(states1, colors1);
        holder.iconModeIv.setImageTintList(colorStateList1);

        holder.ivSelectedStatus.setSelected(modeItem.isSelected());

        Drawable normalDrawable = SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_normal_bg_new);  //因为换肤，bg可能没有，也可能背景色
        Drawable bgDrawable = SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_select_bg_new);
        // When the selected background's intrinsic width is exactly 1, SRC_OVER draws the tint
        // over it; otherwise SRC_IN recolors its visible pixels.
        if(bgDrawable.getIntrinsicWidth() == 1){
            holder.ivSelectedStatus.setImageTintMode(PorterDuff.Mode.SRC_OVER);
        }else {
            holder.ivSelectedStatus.setImageTintMode(PorterDuff.Mode.SRC_IN);
        }

        int normalSelectedTintColor = SkinCompatResources.getColor(context, R.color.skin_img_normal_tint_color_new);
        // A zero (fully transparent) normal tint overrides the choice above with SRC_OVER, which
        // leaves the drawable unchanged in its normal state.
        if(normalSelectedTintColor == 0){
            holder.ivSelectedStatus.setImageTintMode(PorterDuff.Mode.SRC_OVER);
        }

        // ColorStateList and StateListDrawable both use the first state set that matches, so the
        // state_selected entry must come before the empty wildcard; the other way round, the
        // wildcard would always win.
        int[] colors2 = new int[]{SkinCompatResources.getColor(context, R.color.skin_img_selected_tint_color_new), normalSelectedTintColor};
        int[][] states2 = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        ColorStateList colorStateList = new ColorStateList(states2, colors2);


        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states2[0], bgDrawable);
        stateListDrawable.addState(states2[1], normalDrawable);

        // Copying through the constant state and calling mutate keeps the tint from leaking into
        // drawables shared by other rows. The fallback wraps only normalDrawable, so it has no
        // selected background.
        Drawable.ConstantState constantState = stateListDrawable.getConstantState();
        Drawable wrapDrawable;
        if (constantState != null) {
            wrapDrawable = DrawableCompat.wrap(constantState.newDrawable()).mutate();
        } else {
            wrapDrawable = DrawableCompat.wrap(normalDrawable).mutate();
        }

        DrawableCompat.setTintList(wrapDrawable, colorStateList);   //只是为了改变色值
        holder.ivSelectedStatus.setImageDrawable(wrapDrawable);

        // Reports the position and item captured when this row was bound.
        holder.itemView.setOnClickListener((v) -> {
            if (modelItemListener != null) {
                modelItemListener.onModeSelected(position, modeItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modeItems.size();
    }

    /**
     * The id equals the position, so ids follow row slots, not items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the four views once per inflated row. Both row layouts need these ids, or binding
     * throws on a null view.
     */
    public class ModeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout modeLayout;
        ImageView iconModeIv;
        ImageView ivSelectedStatus;
        TextView modeName;

        public ModeViewHolder(View itemView) {
            super(itemView);
            modeLayout = itemView.findViewById(R.id.modeLayout);
            iconModeIv = itemView.findViewById(R.id.iconModeIv);
            ivSelectedStatus = itemView.findViewById(R.id.ivSelectedStatus);
            modeName = itemView.findViewById(R.id.modeName);
        }
    }
}
