/*
 * Shows a horizontal strip of hot expression templates in which position 0 is a fixed entry tile
 * and every later position shows a bean's image and name. setData replaces the list and stores a
 * source code that is later passed to the editing screen. Tapping a template opens
 * ExpressionMakeActivity with the bean's URL, that code and its local id, then records a click
 * carrying the bean's image id. Tapping the entry tile starts an activity by its action name and
 * records a different click.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumHotAdapter extends RecyclerView.Adapter {


    /**
     * Types are chosen only by position in getItemViewType, so these values just need to differ
     * from each other.
     */
    private static final int TYPE_HOT_DEFAULT = 1;
    private static final int TYPE_HOT = 2;
    /**
     * Source code stored by setData and sent to the editor as the "fromInt" extra.
     */
    private int from;
    private List<EmotionBean> datas = new ArrayList<>();

    /**
     * Copies the items into the adapter's own list, so later edits to the caller's list don't
     * appear until setData runs again; a null list throws in addAll.
     */
    public void setData(List<EmotionBean> datas, int from){
        this.from = from;
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HOT_DEFAULT) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_rec_def_item, null);
            return new HotDefViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_rec_item, null);
            return new HotViewHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Position 0 never reaches this branch, so the bean at index 0 is never bound: with three
        // beans the strip shows the tile followed by beans 1 and 2.
        if (getItemViewType(position) == TYPE_HOT) {
            final EmotionBean bean = datas.get(position);
            ((HotViewHolder) holder).textView.setText(bean.getTemplateName());
            ((HotViewHolder) holder).img.display(bean.getUrl());

            // The listener captures this bean and holder, and each rebind of the holder replaces
            // it with a listener for the new bean.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = bean.getUrl();
                    Intent intent = new Intent(((HotViewHolder)holder).textView.getContext(), ExpressionMakeActivity.class);
                    intent.putExtra("imageUrl", url);
                    intent.putExtra("fromInt", from);
                    intent.putExtra("LocalId", bean.localId);
                    ((HotViewHolder)holder).textView.getContext().startActivity(intent);

                    Map<String, String> params = new HashMap<>();
                    params.put("content", bean.getImgId());
                    CountUtil.doClick(27, 1267, params);
                }
            });
        } else {
            ((HotDefViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Implicit intent resolved by action name, so an activity must declare this
                    // action in its intent filter, or startActivity throws
                    // ActivityNotFoundException.
                    Intent intent = new Intent("com.brinotia.jb.makeexpression.ui.HotTemplateActivity");
                    ((HotDefViewHolder)holder).itemView.getContext().startActivity(intent);
                    CountUtil.doClick(27, 1268);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count equals the list size even though position 0 is the tile, so an empty list
        // shows nothing, not even the tile.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HOT_DEFAULT;
        } else {
            return TYPE_HOT;
        }
    }

    class HotViewHolder extends RecyclerView.ViewHolder {
        NetImageView img;
        TextView textView;

        public HotViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.item_hot_rec_img);
            textView = itemView.findViewById(R.id.item_hot_rec_title);

        }
    }

    class HotDefViewHolder extends RecyclerView.ViewHolder {

        public HotDefViewHolder(View itemView) {
            super(itemView);
        }
    }
}
