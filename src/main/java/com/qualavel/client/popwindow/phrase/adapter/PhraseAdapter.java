/*
 * Binds a list of phrase entries to RecyclerView rows, each showing the entry's name on an
 * outlined background whose colors come from the skin palette for game keyboards and from fixed
 * resources otherwise. Callers load items with setDatas, pick the style with setGameKeyboard
 * before rows are created, and receive taps through OnItemChildListener. getSpanCount lets a grid
 * size each cell by the length of its name.
 */
package com.qualavel.client.popwindow.phrase.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import common.support.base.BaseApp;
import common.support.model.phrase.PhraseSubData;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PhraseAdapter extends RecyclerView.Adapter<PhraseAdapter.PhraseItemViewHolder> {

    /**
     * The adapter's own copy of the items; setDatas replaces its contents, never the reference.
     */
    private List<PhraseSubData> datas = new ArrayList<>();
    private static final int DEFAULT_SEND_COUNT = 3;
    public OnItemChildListener onItemChildListener;
    /**
     * Chooses both the inflated layout and the colors, so set it before the first rows are
     * created; rows already built keep the layout they were inflated with.
     */
    private boolean isGameKeyboard;

    public void setOnItemChildListener(OnItemChildListener onItemChildListener){
        this.onItemChildListener = onItemChildListener;
    }

    public void setGameKeyboard(boolean isGameKeyboard) {
        this.isGameKeyboard = isGameKeyboard;
    }

    @Override
    public PhraseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(isGameKeyboard ? R.layout.layout_phrase_item_game : R.layout.layout_phrase_item,
                null);
        PhraseItemViewHolder phraseItemViewHolder = new PhraseItemViewHolder(view);
        return phraseItemViewHolder;
    }

    @Override
    public void onBindViewHolder(PhraseItemViewHolder viewHolder, int position) {
        final PhraseSubData phraseSubData = datas.get(position);
        viewHolder.titleView.setText(phraseSubData.name);
        Drawable drawable;
        // The style is reapplied on every bind, so recycled rows always take the colors for the
        // current flag.
        if (isGameKeyboard) {
            drawable = DrawableUtil.getShapeDrawable(SkinCompatResources.getColor(BaseApp.getContext(), R.color.sk_pop_divide_win_color),
                    SkinCompatResources.getColor(BaseApp.getContext(), R.color.sk_reply_bottom_color), 0.5f, 6);
            viewHolder.titleView.setBackground(drawable);
            viewHolder.titleView.setTextColor(SkinCompatResources.getColor(BaseApp.getContext(), R.color.sk_reply_content_item_txt_color));
        } else {
            drawable = DrawableUtil.getShapeDrawable(SkinCompatResources.getColor(BaseApp.getContext(), R.color.phrase_diver_color),
                    SkinCompatResources.getColor(BaseApp.getContext(), R.color.white), 0.5f, 6);
            viewHolder.titleView.setBackground(drawable);
            viewHolder.titleView.setTextColor(SkinCompatResources.getColor(BaseApp.getContext(), R.color.phrase_kb_tab_text_normal));
        }
        // The listener field is read at tap time, so a listener set after binding is still used;
        // with none set, taps are ignored.
        viewHolder.phraseSubLayout.setOnClickListener(v -> {
            if (onItemChildListener != null) {
                onItemChildListener.onItemClick(phraseSubData, viewHolder.phraseSubLayout);
            }
        });
    }

    /**
     * Fires the view's click listener as if tapped, so for a bound row the tap reaches
     * onItemClick.
     */
    public void performClick(View view) {
        view.performClick();
    }

    /**
     * Widens cells with long names: a 12-character name gives 2, a 16-character one gives 3, and
     * 10 or fewer characters give 1. The entry's name must not be null.
     */
    public int getSpanCount(int position) {
        PhraseSubData phraseSubData = datas.get(position);
        if (phraseSubData.name.length() > 15) {
            return 3;
        }
        if (phraseSubData.name.length() > 10) {
            return 2;
        }
        return 1;
    }

    /**
     * Copies the given list, which must not be null, so later changes to it don't reach the
     * adapter; no change notification is sent, so the caller must refresh the list.
     */
    public void setDatas(List<PhraseSubData> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class PhraseItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        FrameLayout phraseSubLayout;
        PhraseItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvPhraseName);
            phraseSubLayout = itemView.findViewById(R.id.phraseSubLayout);
        }
    }

    /**
     * Receives the tapped entry and its row's frame layout.
     */
    public interface OnItemChildListener{
        void onItemClick(PhraseSubData phraseSubData, View itemView);
    }
}
