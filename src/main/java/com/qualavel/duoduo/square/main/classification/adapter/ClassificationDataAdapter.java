/*
 * Renders classification cards, each with an optional icon, a title, a two-part tinted background
 * and a nested three-column grid of the classification's images fed by ClassificationItemAdapter.
 * Tapping a card toggles its selected state and updates selectedItems, which getSelectedItems
 * hands out by reference. The card whose classificationId is "-1" is grey and exclusive: choosing
 * it drops all other picks, and choosing any other card drops it. Other cards cycle through five
 * background color pairs by adapter position.
 */
package com.qualavel.duoduo.square.main.classification.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.classification.bean.ClassificationResponseV2;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.List;

public class ClassificationDataAdapter extends RecyclerView.Adapter<ClassificationDataAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, and positions index straight into it.
     */
    private List<ClassificationResponseV2.ExpressionBean> items;
    /**
     * Picks in tap order. Membership is checked with contains and remove, so it relies on
     * ExpressionBean's equals.
     */
    private List<ClassificationResponseV2.ExpressionBean> selectedItems=new ArrayList<>();
    /**
     * Half the width given to the constructor; for example, 700 px gives 350. The nested grid
     * receives this value minus dip2px(32).
     */
    private int itemWidth;

    public ClassificationDataAdapter(List<ClassificationResponseV2.ExpressionBean> items,int width){
        this.items=items;
        itemWidth=width/2;
    }

    /**
     * Returns the live list, so later taps show up in it, and changes made through it affect which
     * cards are drawn as selected.
     */
    public List<ClassificationResponseV2.ExpressionBean> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(parent.getContext(), R.layout.item_classification_data,null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClassificationResponseV2.ExpressionBean item=items.get(position);
        // An empty or null icon hides the image view entirely (GONE) instead of leaving a blank
        // space.
        if(TextUtils.isEmpty(item.icon)){
            holder.iconView.setVisibility(View.GONE);
        }else{
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.displayWithDefaultHolder(item.icon,position);
        }
        holder.titleView.setText(item.classificationName);
        // The "-1" card always gets the grey pair regardless of position. Every other card picks a
        // pair by position modulo 5; for example, position 7 falls into case 2.
        if(TextUtils.equals("-1",item.classificationId)){
            holder.topLayout.setBackground(createTopBackground("#EEEEEE"));
            holder.bottomLayout.setBackground(createBottomBackground("#F7F7F7"));
        }else{
            switch (position%5){
                case 0:
                    holder.topLayout.setBackground(createTopBackground("#FEF5CD"));
                    holder.bottomLayout.setBackground(createBottomBackground("#FFFCEF"));
                    break;
                case 1:
                    holder.topLayout.setBackground(createTopBackground("#DCFFDD"));
                    holder.bottomLayout.setBackground(createBottomBackground("#F2FFF2"));
                    break;
                case 2:
                    holder.topLayout.setBackground(createTopBackground("#DDE9FF"));
                    holder.bottomLayout.setBackground(createBottomBackground("#F3F7FF"));
                    break;
                case 3:
                    holder.topLayout.setBackground(createTopBackground("#FFE4C6"));
                    holder.bottomLayout.setBackground(createBottomBackground("#FFF5EA"));
                    break;
                case 4:
                    holder.topLayout.setBackground(createTopBackground("#FFE2EA"));
                    holder.bottomLayout.setBackground(createBottomBackground("#FFF5F8"));
                    break;
            }
        }
        // Both branches are needed because holders are recycled and would otherwise keep a
        // previous card's selected state.
        if(selectedItems.contains(item)){
            holder.itemView.setSelected(true);
        }else{
            holder.itemView.setSelected(false);
        }

        // A fresh inner adapter is built on every bind. The 32dp subtracted equals the nested
        // grid's horizontal spacing: three cells with a 6dp left offset (18dp), plus 4dp left and
        // 10dp right padding.
        ClassificationItemAdapter adapter=new ClassificationItemAdapter(item.imgs,itemWidth-DisplayUtil.dip2px(32));
        holder.dataRecycler.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        PowerfulImageView iconView;
        View topLayout;
        View bottomLayout;
        private ImageView checkedView;
        TextView titleView;
        RecyclerView dataRecycler;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView =itemView.findViewById(R.id.id_icon_piv);
            topLayout=itemView.findViewById(R.id.id_classification_top_ll);
            checkedView= itemView.findViewById(R.id.id_checked_iv);
            bottomLayout=itemView.findViewById(R.id.id_classification_bottom_ll);
            titleView=itemView.findViewById(R.id.id_title_tv);
            dataRecycler= itemView.findViewById(R.id.id_item_data_rv);
            // Both listeners return false, so touches on the lower panel and the nested grid are
            // not consumed here.
            bottomLayout.setOnTouchListener((view, motionEvent) -> {
               //do nothing
                return false;
            });
            dataRecycler.setOnTouchListener((view, motionEvent) -> {
                //do nothing
                return false;
            });
            itemView.setOnClickListener(view->{
                onItemClick(view);
            });

            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(),3);
            dataRecycler.setLayoutManager(layoutManager);
            dataRecycler.addItemDecoration(new RecyclerView.ItemDecoration(){
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left=DisplayUtil.dip2px(6);
                }
            });
            dataRecycler.setPadding(DisplayUtil.dip2px(4),DisplayUtil.dip2px(18),DisplayUtil.dip2px(10),DisplayUtil.dip2px(18));
        }
        private void onItemClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder's position is unknown,
            // for example during a pending update; such taps are ignored.
            if(getAdapterPosition()<0||getAdapterPosition()>=items.size()){
                return;
            }
            ClassificationResponseV2.ExpressionBean bean=items.get(getAdapterPosition());
            // The view's own selected flag, set at bind time from selectedItems, decides whether
            // this tap adds or removes the bean.
            boolean selected=view.isSelected();
            view.setSelected(!selected);
            if(selected){
                selectedItems.remove(bean);
            }else{
                // The "-1" classification excludes all others, and vice versa
                if(!TextUtils.equals("-1",bean.classificationId)){
                    // The break right after the removal ends the loop before the list's iterator
                    // is used again; a further step would throw ConcurrentModificationException.
                    for(ClassificationResponseV2.ExpressionBean item:selectedItems){
                        if(TextUtils.equals("-1",item.classificationId)){
                            selectedItems.remove(item);
                            // Rebinding the visible cards removes the highlight from the
                            // deselected "-1" card. The clicked card was already toggled directly
                            // above.
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }else{
                    // Selecting "-1" clears every other pick. The rebind requested here happens on
                    // the next layout, by which time selectedItems also contains this bean.
                    selectedItems.clear();
                    notifyDataSetChanged();
                }
                selectedItems.add(bean);
            }
        }
        private void bind(ClassificationResponseV2.ExpressionBean item,int position){
            if(TextUtils.isEmpty(item.icon)){
                iconView.setVisibility(View.GONE);
            }else{
                iconView.setVisibility(View.VISIBLE);
                iconView.displayWithDefaultHolder(item.icon,position);
            }
            titleView.setText(item.classificationName);
            if(TextUtils.equals("-1",item.classificationId)){
                topLayout.setBackground(createTopBackground("#EEEEEE"));
                bottomLayout.setBackground(createBottomBackground("#F7F7F7"));
            }else{
                switch (position%5){
                    case 0:
                        topLayout.setBackground(createTopBackground("#FEF5CD"));
                        bottomLayout.setBackground(createBottomBackground("#FFFCEF"));
                        break;
                    case 1:
                        topLayout.setBackground(createTopBackground("#DCFFDD"));
                        bottomLayout.setBackground(createBottomBackground("#F2FFF2"));
                        break;
                    case 2:
                        topLayout.setBackground(createTopBackground("#DDE9FF"));
                        bottomLayout.setBackground(createBottomBackground("#F3F7FF"));
                        break;
                    case 3:
                        topLayout.setBackground(createTopBackground("#FFE4C6"));
                        bottomLayout.setBackground(createBottomBackground("#FFF5EA"));
                        break;
                    case 4:
                        topLayout.setBackground(createTopBackground("#FFE2EA"));
                        bottomLayout.setBackground(createBottomBackground("#FFF5F8"));
                        break;
                }
            }
            if(selectedItems.contains(item)){
                itemView.setSelected(true);
            }else{
                itemView.setSelected(false);
            }

            ClassificationItemAdapter adapter=new ClassificationItemAdapter(item.imgs,itemWidth-DisplayUtil.dip2px(32));
            dataRecycler.setAdapter(adapter);
        }
    }
    /**
     * Corner radii are given as pairs for top-left, top-right, bottom-right and bottom-left, so
     * only the top two corners are rounded by 5dp. createBottomBackground rounds only the bottom
     * two, so the two halves together form one rounded card.
     */
    private static Drawable createTopBackground(String colorStr){
        GradientDrawable background=new GradientDrawable();
        int color=Color.parseColor(colorStr);
        background.setColor(color);
        int cornerRadius=DisplayUtil.dip2px(5);
        background.setCornerRadii(new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0,0,0});
        return background;
    }
    private static Drawable createBottomBackground(String colorStr){
        GradientDrawable background=new GradientDrawable();
        int color=Color.parseColor(colorStr);
        background.setColor(color);
        int cornerRadius=DisplayUtil.dip2px(5);
        background.setCornerRadii(new float[]{0,0,0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius});
        return background;
    }
}
