/*
 * Shows a draggable bar of three icon tabs (reply, emoji, symbol) in a three-column grid, with one
 * tab marked selected, and reports taps to an OnItemClickListener. The selection state lives in
 * each ItemEntity's selected flag together with oldPosition, and the widget and its inner adapter
 * both read and write these. The constructor order matters: initView creates the adapter that
 * initData notifies, and initSelected reads the list that initData fills.
 */
package com.qualavel.client.pinyin.game.voice;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.game.voice.widget.GameMoveLayout;

import java.util.ArrayList;

public class GameVoiceTopBarWidget extends GameMoveLayout {
    /**
     * Index of the tab currently marked selected. The click handler clears this tab's flag before
     * it marks the tapped one.
     */
    private int oldPosition;
    private SimpleAdapter simpleAdapter;
    /**
     * Tab list shared with the inner adapter. The order set in initData fixes each tab's position,
     * its background shape, and which tab is the default.
     */
    private ArrayList<ItemEntity> mData = new ArrayList<>();
    private RecyclerView recycler;
    private OnItemClickListener itemClickListener;

    public GameVoiceTopBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNeedMove(true);
        initView();
        initData();
        initSelected();
    }

    /**
     * Fills the tabs in a fixed order: reply at 0, emoji at 1, symbol at 2. Position 0 is the tab
     * that initSelected and setDefaultSelect select.
     */
    private void initData() {
        mData.clear();
        ItemEntity replyItem = new ItemEntity(R.mipmap.game_voice_reply, ItemEntity.TYPE_REPLY);
        ItemEntity emojiItem = new ItemEntity(R.mipmap.game_voice_emoji, ItemEntity.TYPE_EMOJI);
        ItemEntity symbolItem = new ItemEntity(R.mipmap.game_voice_symbol, ItemEntity.TYPE_SYMBOL);
        mData.add(replyItem);
        mData.add(emojiItem);
        mData.add(symbolItem);
        // The adapter exists here only because initView runs first in the constructor.
        simpleAdapter.notifyDataSetChanged();
    }

    /**
     * Marks tab 0 without notifying the adapter. The flag is read when the rows are first bound.
     */
    private void initSelected() {
        oldPosition = 0;
        ItemEntity selectedItem = mData.get(oldPosition);
        selectedItem.selected = true;
    }

    private void initView() {
        View.inflate(getContext(), R.layout.game_voice_topbar, this);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Reuses an existing adapter, so a repeat call keeps the same data binding.
        if (simpleAdapter == null) {
            simpleAdapter = new SimpleAdapter();
        }
        recycler.setAdapter(simpleAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the selection to the first tab. Unlike a tap, this does not call the item click
     * listener.
     */
    public void setDefaultSelect(){
        simpleAdapter.setDefaultSelect();
    }

    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> {

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_voice_topbar_item, parent, false);
            return new SimpleViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder holder, int position) {
            ItemEntity e = mData.get(position);
            holder.updateView(e, position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Clears every flag rather than only oldPosition's, so any state ends up with tab 0 alone
         * selected. The whole list is then redrawn.
         */
        public void setDefaultSelect() {
            for (ItemEntity e : mData) {
                e.selected = false;
            }
            oldPosition = 0;
            mData.get(oldPosition).selected = true;
            notifyDataSetChanged();
        }

        class SimpleViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public SimpleViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        //恢复上一次选择条目状态
                        int oldP = oldPosition;
                        // Clears the old tab before marking the new one. If the same tab is tapped
                        // again, oldP equals position and the flag ends up true.
                        mData.get(oldP).setSelected(false);
                        int position = getAdapterPosition();
                        ItemEntity e = mData.get(position);
                        e.setSelected(true);
                        oldPosition = position;
                        // The listener runs after the flags and oldPosition are updated, so it
                        // sees the new selection. It runs before the two rows redraw.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, e);
                        }
                        // Redraws only the previous and the new row. When both are the same row,
                        // that row is redrawn twice.
                        notifyItemChanged(oldP);
                        notifyItemChanged(position);
                    }
                });
                imageView = itemView.findViewById(R.id.game_voice_top_bar_item_icon);
            }

            public void updateView(ItemEntity e, int position) {
                imageView.setImageResource(e.iconResource);
                // With three tabs, position 0 gets the left-rounded shape, position 2 the right
                // one, and position 1 the plain one. If only one tab existed, the position 0
                // branch would win.
                if (position == 0) {
                    itemView.setBackgroundResource(R.drawable.shape_game_voice_top_bar_left_bg);
                } else if (position == getItemCount() - 1) {
                    itemView.setBackgroundResource(R.drawable.shape_game_voice_top_bar_right_bg);
                } else {
                    itemView.setBackgroundResource(R.drawable.shape_game_voice_top_bar_bg);
                }

                // Passes the flag into the row view's selected state, which drives any state-based
                // drawable in the item layout.
                itemView.setSelected(e.getSelected());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ItemEntity e);
    }

    /**
     * One tab's icon, kind and selection flag. Listeners can use getType to tell which panel the
     * tapped tab stands for.
     */
    public static class ItemEntity {
        public static final int TYPE_REPLY = 0;
        public static final int TYPE_EMOJI = 1;
        public static final int TYPE_SYMBOL = 2;

        private boolean selected = false;
        private int iconResource;
        private int type;//0回复 1emoji 2符号

        public ItemEntity(int iconResource, int type) {
            this.iconResource = iconResource;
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
    }
}
