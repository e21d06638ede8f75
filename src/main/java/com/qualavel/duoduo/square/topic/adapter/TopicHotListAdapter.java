/*
 * Grid adapter for EmotionBean items, built on MsBaseRecycleAdapter, with two modes. In normal
 * mode a tap goes to the listener; in save mode a tap toggles the item in a selection list.
 * bindView sizes each cover as a square, restores the selected state from that list, and shows the
 * save icon only in save mode. setSaveMode clears the selection on entry and rebinds every row,
 * and getSelectedBeans returns the live list.
 */
package com.qualavel.duoduo.square.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennetec.modle.bean.EmotionBean;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.qualavel.duoduo.square.R;

import common.support.base.BaseApp;
import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.widget.PowerfulImageView;
import common.support.widget.text.ArtTextView;

import java.util.ArrayList;
import java.util.List;

public class TopicHotListAdapter extends MsBaseRecycleAdapter {

    /**
     * When false, taps are forwarded to the listener; when true, taps toggle selection.
     */
    private boolean editMode = false;
    /**
     * Membership is tested with contains/remove, so it relies on EmotionBean equality; entries
     * change only through taps in ViewHolder.
     */
    private List<EmotionBean> selectedItems;
    private OnItemClickListener itemClickListener;
    private int itemSize ;

    public interface OnItemClickListener<T> {
        void onItemClick(T data);
    }

    public TopicHotListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        selectedItems = new ArrayList<>();
        // A quarter of the screen width after 50dp is taken off. For example, a 1080px screen at
        // density 3.0 gives (1080 - 150) / 4 = 232px after integer division.
        itemSize = (DisplayUtil.getScreenWidth(BaseApp.getContext()) - DisplayUtil.dip2px(BaseApp.getContext(),50.0F)) / 4;
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    /**
     * Empty; click handling is set up in the ViewHolder constructor instead.
     */
    @Override
    public void bindEvent(RecyclerView.ViewHolder viewHolder, int position, Object data) {

    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object vo) {
        ViewHolder viewHolder = (ViewHolder) holder;
        EmotionBean emotion = (EmotionBean) getDatas().get(position);
        viewHolder.cover.displayWithDefaultHolder(emotion.getUrl(), position);
        viewHolder.topicText.setText(emotion.templateTag);
        ViewGroup.LayoutParams layoutParams = viewHolder.cover.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        viewHolder.cover.setLayoutParams(layoutParams);
        // The selected flag is taken from the list, not the recycled view, so a reused view does
        // not carry another row's highlight.
        if (selectedItems.contains(emotion)) {
            viewHolder.itemView.setSelected(true);
        } else {
            viewHolder.itemView.setSelected(false);
        }
        if (editMode) {
            viewHolder.saveIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.saveIcon.setVisibility(View.GONE);
        }
    }

    public void setSaveMode(boolean mode) {
        // Only entering save mode clears the selection; leaving it keeps the list so
        // getSelectedBeans can still read it.
        if (mode) {selectedItems.clear();}
        editMode = mode;
        notifyDataSetChanged();
    }

    public boolean getSaveMode() {
        return editMode;
    }

    public List<EmotionBean> getSelectedBeans() {
        // Returns the live list, not a copy; changes made by the caller show up on the next bind.
        return selectedItems;
    }
    /**
     * Raw type; onItemClick receives the object taken from getDatas() at the tapped position.
     */
    public void setOnClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    class ViewHolder extends BaseHolder {


        private PowerfulImageView cover;
        private ImageView saveIcon;
        private ArtTextView topicText;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.id_template_plv);
            saveIcon = itemView.findViewById(R.id.save);
            topicText = itemView.findViewById(R.id.id_topic_atv);
            itemView.setOnClickListener(v -> onItemClicked(itemView, v));
        }

        private void onItemClicked(View layout, View view) {
            // Taps are ignored when the position is negative, which is the case while the holder
            // is not bound to an adapter position.
            int position = getAdapterPosition();
            if (position< 0) return;
                if (editMode) {
                // The view's selected flag decides whether to add or remove, so it must match the
                // list, which bindView ensures.
                if (layout.isSelected()) {
                    layout.setSelected(false);
                    selectedItems.remove((EmotionBean) getDatas().get(position));
                }else {
                    layout.setSelected(true);
                    selectedItems.add((EmotionBean) getDatas().get(position));
                }
            }else {
                if (itemClickListener != null) itemClickListener.onItemClick(getDatas().get(position));
            }
        }
    }
}
