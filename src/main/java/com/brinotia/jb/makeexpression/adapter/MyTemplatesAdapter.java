/*
 * Shows the user's template images followed by one extra cell for making a new expression.
 * getItemCount adds one to the list size, and getItemViewType marks the final position as that
 * make cell, so onCreateViewHolder inflates a different layout for it. Template rows bind their
 * bean and report clicks with the bound position, the bean and the view type. The make cell
 * reports its current adapter position with a null bean. setData replaces the contents and redraws
 * every row.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;

import common.support.color.ColorPlaceholderHelper;

import java.util.ArrayList;
import java.util.List;

public class MyTemplatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_EXPRESSION_NORMAL = 0;
    public static final int TYPE_EXPRESSION_MAKE = 1;

    /**
     * The adapter's own copy, filled by setData; its size is always one less than getItemCount.
     */
    private List<EmotionBean> myTemplateList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EXPRESSION_MAKE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_template_make, parent, false);
            return new ExpressionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_template, parent, false);
            return new TemplateViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only template holders read the list, and the make cell sits at index size, so
        // get(position) stays in range. With 3 templates, positions 0-2 read the list and position
        // 3 is the make cell.
        if (holder instanceof TemplateViewHolder) {
            ((TemplateViewHolder) holder).bindView(position, myTemplateList.get(position));
        }

        if(holder instanceof ExpressionViewHolder){
            ((ExpressionViewHolder) holder).bindView(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the make cell. With an empty list, position 0 is the only
        // cell and it is the make cell.
        if(position == getItemCount() -1){
            return TYPE_EXPRESSION_MAKE;
        }else{
            return TYPE_EXPRESSION_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return myTemplateList.size() + 1;
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.text);
        }


        /**
         * Runs on every bind, so the click listener is replaced each time and captures this bind's
         * position and bean.
         */
        public void bindView(int position, EmotionBean expressionTemplate){

            Glide.with(imageView)
                    .load(expressionTemplate.getUrl())
                    .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(position))
                    .into(imageView);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        // getItemViewType here is the holder's own type, so template clicks report
                        // TYPE_EXPRESSION_NORMAL.
                        onItemClickListener.onItemClick(position, expressionTemplate, getItemViewType());
                    }
                }
            });

            if (expressionTemplate.isAuditPending()){
                textView.setVisibility(View.VISIBLE);
            }else{
                textView.setVisibility(View.GONE);
            }

        }
    }


    class ExpressionViewHolder extends RecyclerView.ViewHolder {

        public ExpressionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        // Read at click time rather than bind time, so it may be
                        // RecyclerView.NO_POSITION if the cell is no longer laid out.
                        int position = getAdapterPosition();
                        onItemClickListener.onItemClick(position, null, getItemViewType());
                    }
                }
            });
        }

        public void bindView(int position){

        }
    }


    public interface OnItemClickListener{
        void onItemClick(int position, EmotionBean emotionBean, int type);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Entries are copied into the adapter's list, so later changes to the caller's list do not
     * show. A null list makes addAll throw.
     */
    public void setData(List<EmotionBean> list){
        myTemplateList.clear();
        myTemplateList.addAll(list);
        notifyDataSetChanged();
    }
}
