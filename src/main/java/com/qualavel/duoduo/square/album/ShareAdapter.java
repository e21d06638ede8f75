/*
 * Shows share targets as a list of icons in a RecyclerView. setData replaces the held list and
 * triggers a full rebind. Each view holder looks up its ImageView once, and onBindViewHolder sets
 * that view's icon from the ShareBean at the same position; the label is never shown.
 */
package com.qualavel.duoduo.square.album;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualavel.duoduo.square.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.InnerViewHolder> {

    /**
     * The adapter owns this list. setData copies the caller's entries into it, so adding to or
     * removing from the caller's list afterwards does not change what is shown.
     */
    private List<ShareBean> mData = new ArrayList<>();

    @Override
    public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position) {
        holder.icon.setImageResource(mData.get(position).iconRes);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<ShareBean> shareBeans) {
        mData.clear();
        mData.addAll(shareBeans);
        notifyDataSetChanged();
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;

        public InnerViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
