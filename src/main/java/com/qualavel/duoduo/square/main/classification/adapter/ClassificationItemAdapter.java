/*
 * Shows a list of image URLs in a RecyclerView as square cells whose side is a third of the width
 * passed in. onCreateViewHolder inflates the item layout into a ViewHolder. onBindViewHolder then
 * resizes that holder's image view and hands it the URL at the position, taking the GIF display
 * path for URLs ending in ".gif".
 */
package com.qualavel.duoduo.square.main.classification.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualavel.duoduo.square.R;

import common.support.widget.PowerfulImageView;

import java.util.List;

public class ClassificationItemAdapter extends RecyclerView.Adapter {
    private List<String> items;
    /**
     * Side length in pixels of every cell, set once to a third of the constructor width; a width
     * of 1080 gives 360, and integer division drops the remainder, so 1000 gives 333.
     */
    private int itemSize;

    public ClassificationItemAdapter(List<String> imgUrls, int width) {
        this.items = imgUrls;
        this.itemSize = width / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so it must be non-null, and changes to it show only after the
        // adapter is notified.
        return items.size();
    }

    /**
     * Keeps the image view found in the inflated item layout so binding does not look it up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        PowerfulImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.id_classification_item_piv);
        }

        private void bindItem(String url, int position) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            imageView.setLayoutParams(layoutParams);

            if (!TextUtils.isEmpty(url)) {
                if (url.endsWith(".gif")) {
                    imageView.displayGifHolder(url, position);
                } else {
                    imageView.displayWithDefaultHolder(url, position);
                }
            }
        }
    }

    private ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_classification_item, null);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Resizes the cell to itemSize by itemSize on every bind because holders are reused. A null or
     * empty URL requests no image. The ".gif" test is case-sensitive, so ".GIF" takes the default
     * path.
     */
    private void bindItem(ViewHolder viewHolder, int position) {
        String url = items.get(position);
        ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        viewHolder.imageView.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".gif")) {
                viewHolder.imageView.displayGifHolder(url, position);
            } else {
                viewHolder.imageView.displayWithDefaultHolder(url, position);
            }
        }
    }
}
