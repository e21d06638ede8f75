/*
 * Holds the translate-type choices for a RecyclerView list and keeps exactly one of them marked as
 * selected. The constructor builds the items from two parallel InputConstant arrays, one of values
 * and one of titles, and marks the item whose value equals the current setting. A row tap saves
 * its value to preferences, clears every other item, informs the listener and redraws the whole
 * list.
 */
package com.qualavel.client.pinyin.widiget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.skin.help.TranslateSkinHelper;

import common.support.utils.InputConstant;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are built from data fixed at construction; only the selected flags change afterward.
 */
public class TranslateTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TranslateTypeItem> mTranslateTypeItemList = new ArrayList<>();
    private TranslateTypeItemListener mItemListener;

    public interface TranslateTypeItemListener {
        void onTranslateTypeItemClick(int type);
    }

    public static class TranslateTypeItem {
        public String title;
        public boolean selected;
        public int mIntValue;
    }

    public TranslateTypeAdapter(TranslateTypeItemListener listener) {
        int translateTypeSettingInt = Settings.getTranslateTypeSettingInt();
        // TRANSLATE_TYPE_SETTING_SCENE_TITLES must be at least as long as the values array, since
        // both are indexed by i.
        for (int i = 0; i < InputConstant.TRANSLATE_TYPE_SETTING_INT_VALUES.length; i++) {
            TranslateTypeItem item = new TranslateTypeItem();
            item.mIntValue = InputConstant.TRANSLATE_TYPE_SETTING_INT_VALUES[i];
            item.title = InputConstant.TRANSLATE_TYPE_SETTING_SCENE_TITLES[i];
            // If no value equals the stored setting, no row starts out checked.
            item.selected = item.mIntValue == translateTypeSettingInt;
            mTranslateTypeItemList.add(item);
        }
        mItemListener = listener;
    }

    @Override
    public TranslateTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translate_type_setting, parent, false);
        return new TranslateTypeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TranslateTypeItem translateTypeItem = mTranslateTypeItemList.get(position);
        // The cast holds because onCreateViewHolder only ever creates TranslateTypeHolder.
        TranslateTypeHolder typeHolder = (TranslateTypeHolder) holder;
        typeHolder.bindView(position, translateTypeItem);
    }

    @Override
    public int getItemCount() {
        return mTranslateTypeItemList.size();
    }

    /**
     * Replaces the listener passed to the constructor; null disables the callbacks.
     */
    public void setTranslateTypeItemListener(TranslateTypeItemListener listener) {
        mItemListener = listener;
    }

    class TranslateTypeHolder extends RecyclerView.ViewHolder {

        private TextView mTitleView;
        private ImageView mCheckedView;

        public TranslateTypeHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.title);
            mCheckedView = itemView.findViewById(R.id.checkbox);

            // Text color is read from the skin once, when the holder is created, so a skin change
            // affects only holders created after it.
            mTitleView.setTextColor(TranslateSkinHelper.getTranslateTypeItemTextColor(itemView.getContext()));

        }

        public void bindView(int position, TranslateTypeItem translateTypeItem) {
            mTitleView.setText(translateTypeItem.title);

            mCheckedView.setVisibility(translateTypeItem.selected ? View.VISIBLE : View.GONE);

            // The listener is re-set on each bind, so it captures the currently bound item and
            // position; position stays valid because the list is never reordered.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing: no save, no callback,
                    // no redraw.
                    if (translateTypeItem.selected) {
                        return;
                    }
                    translateTypeItem.selected = true;
                    SPUtils.putInt(v.getContext(), "key_translate_type_setting_scene_int", translateTypeItem.mIntValue);
                    for (int i = 0; i < mTranslateTypeItemList.size(); i++) {
                        if (i == position) {
                            continue;
                        }
                        mTranslateTypeItemList.get(i).selected = false;
                    }
                    if (mItemListener != null) {
                        mItemListener.onTranslateTypeItemClick(translateTypeItem.mIntValue);
                    }
                    // A full refresh redraws both the newly checked row and the row that lost its
                    // check.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
