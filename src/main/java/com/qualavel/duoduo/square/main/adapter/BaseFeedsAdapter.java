package com.qualavel.duoduo.square.main.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the square's feed adapters: a RecyclerView adapter that also reports how much feed
 * content it holds.
 */
public abstract class BaseFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getContentCount();
}
