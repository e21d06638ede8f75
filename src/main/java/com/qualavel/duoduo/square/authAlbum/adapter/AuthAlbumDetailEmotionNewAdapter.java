/*
 * A RecyclerView adapter whose overrides create no holders and report zero items, so a
 * RecyclerView using it displays nothing.
 */
package com.qualavel.duoduo.square.authAlbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class AuthAlbumDetailEmotionNewAdapter extends RecyclerView.Adapter {

    private static MyViewHolder newHolder() {
        return null;
    }

    private static void clearCache() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With a count of 0 the RecyclerView never calls onCreateViewHolder or onBindViewHolder,
        // so their null or empty bodies are never reached.
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private MyViewHolder(View view) {
            super(view);
        }

    }
}
