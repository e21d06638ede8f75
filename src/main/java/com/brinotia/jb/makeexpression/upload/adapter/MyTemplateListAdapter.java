/*
 * Lists emotion images as a grid of square tiles with multi-selection. selectedBeans holds the
 * selection: binding marks a tile selected when the list contains its bean, and the select icon
 * toggles membership and reports the new count to ItemsSelectedStateChangeListener. Tapping a tile
 * opens AlbumBrowserActivity with the current selection. Both the data list and the selection list
 * can be replaced by reference from outside, so later clicks read and change the caller's lists.
 */
package com.brinotia.jb.makeexpression.upload.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.AlbumBrowserActivity;
import com.brinotia.jb.makeexpression.upload.bean.AlbumBean;

import common.support.color.ColorPlaceholderHelper;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTemplateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The rows shown; setData replaces this reference with the caller's list.
     */
    private List<EmotionBean> emotionBeans = new ArrayList<>();
    private ItemsSelectedStateChangeListener listener;

    /**
     * Beans currently selected. They are matched through contains and remove, so by their equals
     * method.
     */
    private List<EmotionBean> selectedBeans = new ArrayList<>();

    public interface ItemsSelectedStateChangeListener {
        void onSelectedStateChanged(int selectedCount);
    }

    public MyTemplateListAdapter() {
        // Tile side in pixels: the screen width minus 10dp, divided by 4 and truncated. For
        // example, (1080 - 30) / 4 = 262.5 becomes 262.
        mItemWidth = (int) ((DisplayUtil.screenWidthPx-DisplayUtil.dip2px(10))/4f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_upload_album, parent, false);
        return new ImageHolder(rootView);
    }

    int mItemWidth = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Visibility is reset to visible on every bind.
        holder.itemView.setVisibility(View.VISIBLE);
        EmotionBean emotionBean = emotionBeans.get(position);
        ImageHolder imageHolder = (ImageHolder) holder;
        ViewGroup.LayoutParams layoutParams = imageHolder.image.getLayoutParams();
        layoutParams.height = layoutParams.width = mItemWidth;
        imageHolder.image.setLayoutParams(layoutParams);
        imageHolder.update(emotionBean, position);
    }

    @Override
    public int getItemCount() {
        return emotionBeans.size();
    }

    /**
     * Adopts the caller's list as the selection and redraws every tile, so each checked state
     * follows it.
     */
    public void notifySelectedChanged(List<EmotionBean> selectedBeans) {
        this.selectedBeans = selectedBeans;
        notifyDataSetChanged();
    }

    public void setData(List<EmotionBean> emotions) {
        // A different old list is emptied in place before the new one is adopted, so any other
        // holder of the old list sees it empty.
        if (emotionBeans != emotions) {
            emotionBeans.clear();
        }
        this.emotionBeans = emotions;
        notifyDataSetChanged();
    }

    public void setOnItemsSelectedStateChangeListener(ItemsSelectedStateChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedCount() {
        return selectedBeans.size();
    }

    /**
     * Empties the selection without redrawing or telling the listener, so the tiles on screen keep
     * their marks until the next bind.
     */
    public void removeSelectedBeans() {
        if (selectedBeans != null) {
            selectedBeans.clear();
        }
    }

    public List<EmotionBean> getSelectedBeans() {
        return selectedBeans;
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View mShade;
        ImageView mSelectView;

        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            mShade = itemView.findViewById(R.id.item_album_shade);
            mSelectView = (ImageView) itemView.findViewById(R.id.selected);
            // Sends the tapped index, the selection converted by AlbumBean, and intent_from 1. If
            // the context is not an Activity, nothing is started.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(itemView.getContext(), AlbumBrowserActivity.class);
                intent.putExtra("intent_index", getAdapterPosition());
                intent.putExtra("intent_album_check", AlbumBean.getAlbumBeansEmotionBean(selectedBeans));
                intent.putExtra("intent_from", 1);
                if (itemView.getContext() instanceof Activity) {
                    ((Activity) itemView.getContext()).startActivityForResult(intent, 1);
                }
            });
            // The tile's selected flag decides whether this tap adds or removes the bean. update
            // sets that flag from selectedBeans, which keeps the view and the list in step.
            mSelectView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A negative position means the holder is not bound to an item, so the tap is
                // dropped.
                if (position >= 0) {
                    EmotionBean emotionBean = emotionBeans.get(position);
                    if (itemView.isSelected()) {
                        itemView.setSelected(false);
                        selectedBeans.remove(emotionBean);
                    } else {
                        itemView.setSelected(true);
                        selectedBeans.add(emotionBean);
                    }
                    if (listener != null) {
                        listener.onSelectedStateChanged(selectedBeans.size());
                    }
                }
            });
        }

        /**
         * Loads the image center-cropped, with a placeholder colour chosen by position. It then
         * marks the tile selected only if selectedBeans holds an equal bean.
         */
        public void update(EmotionBean emotionBean, int pos) {
            Glide.with(itemView)
                    .load(emotionBean.getUrl())
                    .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(pos))
                    .centerCrop()
                    .into(image);
            if (selectedBeans.contains(emotionBean)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }

    /**
     * Clears the selection and redraws all tiles, but the listener is not told the new count.
     */
    public void clearSelect() {
        selectedBeans.clear();
        notifyDataSetChanged();
    }
}
