/*
 * Shows expression images in equal square cells through ExpressionStatusView and lets each tap
 * toggle its bean in the public selectedItems list, which ClassificationDetailActivity reads
 * directly. Selection lives in that list and is mirrored on both the item view's selected flag and
 * the status view, so rebinding a recycled holder restores it.
 */
package com.qualavel.duoduo.square.main.classification.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.widget.ExpressionStatusView;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.dialog.ExpressionTypeBean;

import java.util.ArrayList;
import java.util.List;

public class ClassificationDetailAdapter extends RecyclerView.Adapter<ClassificationDetailAdapter.ViewHolder> {
    private List<ExpressionTypeBean> items;
    /**
     * Public because the activity reads it directly; it holds beans in tap order, matched by the
     * bean's equals.
     */
    public List<ExpressionTypeBean> selectedItems=new ArrayList<>();
    private int itemSize;

    public ClassificationDetailAdapter(List<ExpressionTypeBean> items,int width){
        this.items=items;
        // A quarter of the given width, so four square cells share a row; for example, 900 px
        // gives 225 px cells.
        itemSize=width/4;
    }

    private List<ExpressionTypeBean> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(parent.getContext(), R.layout.item_classification_detail,null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExpressionTypeBean item=items.get(position);
        // Every bind reapplies the size, selection mode and image, because a recycled holder still
        // shows the previous item.
        holder.statusView.setWH(itemSize,itemSize);
        holder.statusView.initData();
        holder.statusView.showSelection(true);
        holder.statusView.showExpression(item.imgUrl,position);
        holder.statusView.setExpressionViewEnable(true);
        if(selectedItems.contains(item)){
            holder.itemView.setSelected(true);
        }else{
            holder.itemView.setSelected(false);
        }
        // The status view gets the same flag as the item view, so a recycled holder does not show
        // stale state.
        holder.statusView.setExpressionStatus(selectedItems.contains(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ExpressionStatusView statusView;

        public ViewHolder(View itemView) {
            super(itemView);
            statusView=itemView.findViewById(R.id.id_classification_esv);
            itemView.setOnClickListener(view-> onItemClick(view));
        }

        private void onItemClick(View view) {
            ExpressionTypeBean bean=items.get(getAdapterPosition());
            // The item view's selected flag decides whether to add or remove. The status view is
            // then set to the new state so both stay in step.
            boolean selected=view.isSelected();
            view.setSelected(!selected);
            if(selected){
                selectedItems.remove(bean);
            }else{
                selectedItems.add(bean);
            }
            statusView.setExpressionStatus(!selected);
        }
        private void bind(ExpressionTypeBean item,int position){
            statusView.setWH(itemSize,itemSize);
            statusView.initData();
            statusView.showSelection(true);
            statusView.showExpression(item.imgUrl,position);
            statusView.setExpressionViewEnable(true);
            if(selectedItems.contains(item)){
                itemView.setSelected(true);
            }else{
                itemView.setSelected(false);
            }
        }
    }
}
