/*
 * Horizontal tab strip for an emotion panel: a RecyclerView of title tabs (collection, face font,
 * Emoji) plus a back button. The constructor creates the views and the SimpleAdapter first, then
 * fills mData using two saved preference flags, then marks index 2 selected. That order matters
 * because initData notifies the adapter and initSelected indexes into the filled list. oldPosition
 * is shared by the widget and its inner adapter and tracks the highlighted tab; item clicks go to
 * OnItemClickListener and back clicks to BackClickListener.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.extend.R;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class EmotionTopbarWidget extends SkinCompatLinearLayout {

    private RecyclerView recycler;
    /**
     * Backing list for the adapter; initData clears and refills this same object, so the adapter
     * never needs a new reference.
     */
    private ArrayList<ItemEntity> mData = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private SimpleAdapter simpleAdapter;
    /**
     * Index in mData of the tab drawn as selected; the click handler unselects this entry before
     * selecting the new one, so it must point at the highlighted item.
     */
    private int oldPosition;
    private BackClickListener mBackListener;
    private boolean isExclusiveClick = false; //专属表情入口是否已被点击
    private boolean isPortraitClick = false; //人物表情入口是否已被点击
    private boolean isGameKeyboard = false; //游戏键盘
    /**
     * Assigned at the end of initView, then resized by setGameKeyboard and given a new drawable by
     * applySkin.
     */
    ImageView backImg;

    public EmotionTopbarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initData();
        // At construction isGameKeyboard is false, so the list is [collection, face font, Emoji]
        // and index 2 is the Emoji tab.
        initSelected();
    }

    /**
     * Picks the game or normal back-button size, editing the existing layout params in place, then
     * rebuilds the tabs; game mode leaves out the collection tab.
     */
    public void setGameKeyboard(boolean gameKeyboard) {
        isGameKeyboard = gameKeyboard;
        ViewGroup.LayoutParams backLayoutParams = backImg.getLayoutParams();
        if (backLayoutParams != null) {
            backLayoutParams.width = getResources().getDimensionPixelSize(isGameKeyboard ? R.dimen.emoji_top_bar_back_width_game : R.dimen.emoji_top_bar_back_width);
            backLayoutParams.height = getResources().getDimensionPixelSize(isGameKeyboard ? R.dimen.emoji_top_bar_back_height_game : R.dimen.emoji_top_bar_back_height);
        }
        initData();
    }

    /**
     * Recreates every entry as a new object with selected false, so any earlier highlight is lost
     * until a select method or a click marks one. Normal mode yields three tabs and game mode
     * yields two: face font, then Emoji.
     */
    private void initData() {
        isExclusiveClick = SPUtils.getBoolean(BaseApp.getContext(), "key_exclusive_emotion_clicked", false);
        isPortraitClick = SPUtils.getBoolean(BaseApp.getContext(), "key_portrait_emotion_clicked", false);
        mData.clear();
        ItemEntity emotion = new ItemEntity("表情收藏", ItemEntity.TYPE_EMOTION);
        ItemEntity faceFontEmotion = new ItemEntity("颜文字", ItemEntity.TYPE_FACE_FONT);
        ItemEntity emojiEmotion = new ItemEntity("Emoji", ItemEntity.TYPE_EMOJI);
        if (!isGameKeyboard) {
            mData.add(emotion);
        }
        mData.add(faceFontEmotion);
        mData.add(emojiEmotion);
        // Needs simpleAdapter to exist already, which is why the constructor runs initView first.
        simpleAdapter.notifyDataSetChanged();
    }

    private void initSelected() {
        // A fixed index that matches the Emoji tab only in the three-tab list built at
        // construction.
        oldPosition = 2;
        mData.get(oldPosition).selected = true;
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_collection_emotion_topbar, this);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (simpleAdapter == null) {
            simpleAdapter = new SimpleAdapter();
        }
        recycler.setAdapter(simpleAdapter);
        findViewById(R.id.relayBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.onBack();
                }
                // The click is counted whether or not a back listener is set.
                CountUtil.doClick(70, 909);
            }
        });
        backImg = findViewById(R.id.back);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This and the next two select methods delegate to the adapter, which moves the highlight to
     * the first tab of the given type and redraws every tab.
     */
    public void setEmojiSelect() {
        simpleAdapter.setEmojiSelect();
    }

    public void setCollectionSelect() {
        simpleAdapter.setCollectionSelect();
    }

    public void setFaceFontSelect() {
        simpleAdapter.setFaceFontSelect();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        backImg.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.sk_pop_tool_bar_back_icon_new));
        // While simpleAdapter is still null, the list is only left empty; otherwise initData
        // refills it with fresh, unselected entries.
        mData.clear();
        if (simpleAdapter != null) {
            initData();
        }
    }

    /**
     * As an inner class it reads mData and writes the widget's oldPosition and itemClickListener
     * directly.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> {

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emotion_title, parent, false);
            return new SimpleViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder holder, int position) {
            holder.updateView(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Clears every selection, remembers the index of the last entry of the wanted type, then
         * selects it and redraws. If no entry matches, position stays 0 and the first tab is
         * selected; an empty list makes get(0) throw.
         */
        public void setEmojiSelect() {
            int position = 0;
            int i = 0;
            for (ItemEntity entity : mData) {
                entity.selected = false;
                if (entity.type == ItemEntity.TYPE_EMOJI) {
                    position = i;
                }
                i++;
            }
            oldPosition = position;
            mData.get(oldPosition).selected = true;
            notifyDataSetChanged();
        }

        public void setFaceFontSelect() {
            int position = 0;
            int i = 0;
            for (ItemEntity entity : mData) {
                entity.selected = false;
                if (entity.type == ItemEntity.TYPE_FACE_FONT) {
                    position = i;
                }
                i++;
            }
            oldPosition = position;
            mData.get(oldPosition).selected = true;
            notifyDataSetChanged();
        }

        //选中收藏
        public void setCollectionSelect() {
            // Example: in game mode the list is [face font, Emoji], with no collection entry, so
            // position stays 0 and the face-font tab becomes selected.
            int position = 0;
            int i = 0;
            for (ItemEntity entity : mData) {
                entity.selected = false;
                if (entity.type == ItemEntity.TYPE_EMOTION) {
                    position = i;
                }
                i++;
            }
            oldPosition = position;
            mData.get(oldPosition).selected = true;
            notifyDataSetChanged();
        }

        /**
         * The click listener is set once per holder and reads the adapter position only when
         * clicked, so a recycled holder reports the row it now shows.
         */
        class SimpleViewHolder extends RecyclerView.ViewHolder {

            ImageView mIconView, imageView, newStatusView;
            TextView textView;
            View tipView;

            public SimpleViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns NO_POSITION (-1) while the item is pending
                        // layout, and the range check below then drops the click.
                        int position = getAdapterPosition();
                        int oldPositionTemp = oldPosition;
                        // Both indexes must lie inside mData; otherwise the click changes nothing
                        // and the listener is not called.
                        if (position < 0 || position >= mData.size() || oldPositionTemp < 0 || oldPositionTemp >= mData.size()) {
                            return;
                        }
                        ItemEntity oldEntity = mData.get(oldPositionTemp);
                        oldEntity.setSelected(false);
                        ItemEntity entity = mData.get(position);
                        entity.setSelected(true);
                        // Set before the listener runs, so the listener already sees the new
                        // selection.
                        oldPosition = position;
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, entity);
                        }
                        notifyDataSetChanged();
                    }
                });
                textView = itemView.findViewById(R.id.tvEmotionTitle);
                imageView = itemView.findViewById(R.id.ivEmotionIcon);
                tipView = itemView.findViewById(R.id.item_emotion_title_line_tip);
                newStatusView = itemView.findViewById(R.id.ivNewStatus);
                mIconView = itemView.findViewById(R.id.emotion_bar_icon);
            }

            /**
             * Every visibility, layout rule and icon is set on each bind because holders are
             * reused for different entries. The "new" badge shows only for an exclusive-emotion
             * entry whose entry point has not been clicked.
             */
            public void updateView(ItemEntity entity) {
                textView.setText(entity.itemText);
                if (entity.getSelected()) {
                    textView.getPaint().setFakeBoldText(true);
                    tipView.setVisibility(VISIBLE);
                } else {
                    textView.getPaint().setFakeBoldText(false);
                    tipView.setVisibility(GONE);
                }
                if (entity.type == ItemEntity.TYPE_EXCLUSIVE_EMOTION && !isExclusiveClick) {
                    newStatusView.setVisibility(VISIBLE);
                } else {
                    newStatusView.setVisibility(GONE);
                }
                textView.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                mIconView.setVisibility(VISIBLE);
                // The value is read in pixels and applied with COMPLEX_UNIT_PX, so it is not
                // scaled a second time.
                float textSize = getResources().getDimensionPixelSize(R.dimen.emoji_top_bar_item_text_default_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                RelativeLayout.LayoutParams layoutParamsText = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                // Moves the title from the centre to below the icon; the cast above requires the
                // title to sit inside a RelativeLayout.
                layoutParamsText.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParamsText.addRule(RelativeLayout.BELOW, R.id.emotion_bar_icon);
                // Selected tabs get black text and the "select" icon variant; the others get dark
                // grey text and the plain icon. TYPE_EXCLUSIVE_EMOTION has no case, so this bind
                // sets no icon for it.
                if (entity.getSelected()) {
                    textView.setTextColor(Color.parseColor("#000000"));
                    switch (entity.getType()) {
                        case ItemEntity.TYPE_EMOTION:
                            mIconView.setImageResource(R.drawable.input_emotion_bar_emoji_collect_select_icon);
                            break;
                        case ItemEntity.TYPE_EMOJI:
                            mIconView.setImageResource(R.drawable.input_emotion_bar_emoji_select_icon);
                            break;
                        case ItemEntity.TYPE_FACE_FONT:
                            mIconView.setImageResource(R.drawable.input_emotion_bar_emoji_font_select_icon);
                            break;
                        case ItemEntity.TYPE_EMOTION_MAKE:
                            mIconView.setImageResource(R.drawable.input_emotion_bar_emoji_make_select_icon);
                            break;
                    }
                } else {
                    textView.setTextColor(Color.parseColor("#3D3B3F"));
                    switch (entity.getType()) {
                        case ItemEntity.TYPE_EMOTION:
                            mIconView.setImageResource(R.drawable.input_emotion_bar_emoji_collect_icon);
                            break;
                        case ItemEntity.TYPE_EMOJI:
                            mIconView.setImageResource(R.drawable.input_emotion_bar_emoji_icon);
                            break;
                        case ItemEntity.TYPE_FACE_FONT:
                            mIconView.setImageResource(R.drawable.input_emotion_bar_emoji_font_icon);
                            break;
                        case ItemEntity.TYPE_EMOTION_MAKE:
                            mIconView.setImageResource(R.drawable.input_emotion_bar_emoji_make_icon);
                            break;
                    }
                }
            }
        }
    }

    /**
     * One tab: title text, one of the TYPE_ constants, and a selection flag that the adapter
     * changes directly or through setSelected.
     */
    public static class ItemEntity {
        private String itemText;
        private boolean selected = false;
        public static final int TYPE_EMOTION = 0;
        public static final int TYPE_FACE_FONT = 1;
        public static final int TYPE_EMOJI = 3;
        public static final int TYPE_EXCLUSIVE_EMOTION = 4; // 专属表情入口
        public static final int TYPE_EMOTION_MAKE = 5; //表情制作
        private int type;

        public ItemEntity(String itemText, int type) {
            this.itemText = itemText;
            this.type = type;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean getSelected() {
            return selected;
        }

        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return "ItemEntity{" +
                    "itemText='" + itemText + '\'' +
                    ", selected=" + selected +
                    '}';
        }
    }

    /**
     * Called after the selection has moved to the tapped tab and before the strip redraws, with
     * the tab's index in mData and its entry.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ItemEntity entity);
    }


    public void setBackClickListener(BackClickListener listener) {
        this.mBackListener = listener;
    }

    public interface BackClickListener {
        void onBack();
    }


}
