/*
 * Shows a four-column grid of emotion images that can be collapsed or expanded with a toggle text.
 * setData keeps the full list and shows the first eight items, or every item when there are eight
 * or fewer. toggleExpand switches between the first eight and up to twenty items, then updates the
 * toggle's label and icon. Tapping a cell opens ExpressionTopicBrowseActivity for that emotion's
 * album.
 */
package com.qualavel.duoduo.square.author.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.ExpressionTopicBrowseActivity;

import common.support.constant.ConstantValues;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class MostPopularExpressionView extends LinearLayout {
    private RecyclerView recyclerView;
    private TextView moreTextView;
    /**
     * Only meaningful while the toggle is visible, which setData allows only when the list holds
     * more than collapsedCount items.
     */
    private boolean expanded;//是否展开
    private static int collapsedCount = 8;//收起时显示的数量
    private static int expandedCount = 20;//展开后最多显示的数量
    private MostPopularAdapter adapter;
    /**
     * Full list from setData; the adapter receives either this list or a subList view of it.
     */
    private List<EmotionBean> emotions;

    public MostPopularExpressionView(Context context) {
        super(context);
        init(context);
    }

    public MostPopularExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MostPopularExpressionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires the grid, adapter, spacing and toggle click;
     * every constructor calls it, so every field it sets is ready after construction.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_most_popular_expression, this, true);
        setOrientation(LinearLayout.VERTICAL);
        recyclerView = findViewById(R.id.id_most_pop_rv);
        moreTextView = findViewById(R.id.id_open_or_close_tv);
        // The column count of 4 here must match the decoration's 4 and the divisor in the
        // adapter's itemSize, or cells will not line up.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        // Disabling nested scrolling lets an enclosing scroll container handle scrolling while the
        // grid shows all its rows.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        adapter = new MostPopularAdapter();
        recyclerView.setAdapter(adapter);
        int spacing = DisplayUtil.dip2px(10);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(4, spacing);
        recyclerView.addItemDecoration(decoration);
        moreTextView.setOnClickListener(view -> toggleExpand(view));
    }

    /**
     * Flips expanded, resets the adapter's items for the new state, then refreshes the toggle
     * label and icon to match.
     */
    private void toggleExpand(View view) {
        if (expanded) {//已展开状态，现在要收起
            expanded = false;
            if (emotions != null && adapter != null) {
                adapter.setItems(emotions.subList(0, collapsedCount));
            }
        } else {
            expanded = true;
            if (emotions != null && adapter != null) {
                // With 12 emotions all 12 are shown; with 25 only the first 20 are shown.
                if (emotions.size() < expandedCount) {
                    adapter.setItems(emotions);
                } else {
                    adapter.setItems(emotions.subList(0, expandedCount));
                }
                // The click is recorded only when expanding with data present, not when
                // collapsing.
                CountUtil.doClick(81,2853);
            }
        }
        setMoreTv(expanded);
    }

    /**
     * Ignores a null list. It stores the reference and shows at most collapsedCount items.
     */
    public void setData(List<EmotionBean> emotions){
        if(adapter == null || emotions == null) return;
        int size = emotions.size();
        this.emotions = emotions;
        // With 10 emotions the toggle appears and items 0 to 7 are shown; with 5 the toggle is
        // hidden and all 5 are shown.
        if(size > collapsedCount){//超出部分收起来
            expanded = false;
            moreTextView.setVisibility(VISIBLE);
            adapter.setItems(emotions.subList(0, collapsedCount));
        }
        else{
            moreTextView.setVisibility(GONE);
            adapter.setItems(emotions);
        }
    }

    private void setMoreTv(boolean expanded) {
        if(moreTextView == null) return;
        if(!expanded){
            moreTextView.setText("展开");
            moreTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.ic_open_most_pop_expression, 0);
        }
        else{
            moreTextView.setText("收起");
            moreTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.ic_close_most_pop_expression, 0);
        }
    }

    /**
     * Serves the current items into the grid; every cell is a square whose side is computed once
     * from the screen width.
     */
    class MostPopularAdapter extends RecyclerView.Adapter{
        private List<EmotionBean> items;
        private int itemSize;
        public MostPopularAdapter(){
            this.items = new ArrayList<>();
            // Screen width minus the dip2px value for 60, split into four columns; for example,
            // with a 1080 px screen and 180 px, (1080 − 180) / 4 = 225 px per cell.
            this.itemSize = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(60))/4;
        }
        public final void setItems(List<EmotionBean> items){
            // Keeps the given list without copying it, then redraws every cell.
            this.items = items;
            notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {
            return items.size();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_most_pupolar_expression, null);
            return new MostPopularViewHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            MostPopularViewHolder holder = (MostPopularViewHolder) viewHolder;
            EmotionBean bean = items.get(i);
            holder.bind(bean, itemSize, i);
        }
    }

    class MostPopularViewHolder extends RecyclerView.ViewHolder{
        PowerfulImageView image;
        public MostPopularViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.id_most_pop_item_piv);
        }
        /**
         * Sizes the image to a size-by-size square, loads the bean's URL, and makes a tap open the
         * topic browser for this bean.
         */
        private void bind(final EmotionBean bean, int size,int position){
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            image.displayWithDefaultHolder(bean.getUrl(), position);
            itemView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(), ExpressionTopicBrowseActivity.class);
                    // NEW_TASK is needed because getContext() may not be an Activity, and Android
                    // requires this flag to start an activity from a non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passes the album id, a FROM_TYPE of 2, and the whole bean to the browser.
                    intent.putExtra("FROM_ID", bean.getAlbumId());
                    intent.putExtra("FROM_TYPE", 2);
                    intent.putExtra(ConstantValues.EMOTION, bean);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
