/*
 * Shows a vertical list of topic cards, or an empty placeholder, depending on the list passed to
 * setData. Every constructor calls init, which inflates the layout into this view and wires up the
 * list, its spacing and its adapter once. setMySelf decides what an empty list means, so it has to
 * be called before setData: for one's own profile the placeholder shows, and otherwise the whole
 * view is hidden. A tap on a card reports that topic's id through the listener set by
 * setTopicItemClick.
 */
package com.qualavel.duoduo.square.author.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.model.TopicItem;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.List;

public class AuthorTopicView extends LinearLayout {
    private RecyclerView mRecyclerView;
    private AuthorTopicAdapter adapter;
    private RelativeLayout emptyLayout;
    /**
     * Receives the id of the tapped topic; with no listener set, taps do nothing.
     */
    public interface TopicItemClick{
        void onTopicItem(long topicId);
    }

    private TopicItemClick topicItemClick;

    private boolean isMySelf;

    public void setMySelf(boolean mySelf) {
        isMySelf = mySelf;
    }

    public void setTopicItemClick(TopicItemClick topicItemClick) {
        this.topicItemClick = topicItemClick;
    }

    public AuthorTopicView(Context context) {
        super(context);
        init(context);
    }

    public AuthorTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuthorTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_author_topic,this,true);
        mRecyclerView = findViewById(R.id.id_topic_rv);
        emptyLayout = findViewById(R.id.emptyLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Turning off nested scrolling keeps this list from dispatching its own nested-scroll
        // events to a parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every card except the first gets a 10 dp gap above it, so space appears only
                // between cards and never above the top one.
                int pos = parent.getChildAdapterPosition(view);
                if(pos != 0){
                    outRect.top = DisplayUtil.dip2px(10);
                }
            }
        });
        adapter = new AuthorTopicAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * A non-empty list shows this view and the list and hides the placeholder. For a null or empty
     * list, when this is not one's own profile the whole view goes away and nothing else changes.
     * When it is, the placeholder replaces the list, and this view's own visibility is left as it
     * was.
     */
    public void setData(List<TopicItem> datas){
        if (datas != null && datas.size() > 0) {
            if (adapter != null) {
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                mRecyclerView.setVisibility(VISIBLE);
                adapter.setDataList(datas);
            }
        } else {
            if(!isMySelf){
                setVisibility(GONE);
                return;
            }
            emptyLayout.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(GONE);
        }
    }

    class AuthorTopicAdapter extends RecyclerView.Adapter<AuthorTopicHolder>{

        private List<TopicItem> mDataList = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy, then redraws every card.
         */
        public void setDataList(List<TopicItem> dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public AuthorTopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_author_topic, null);
            return new AuthorTopicHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AuthorTopicHolder holder, int position) {
            // The click listener reads the item at the position bound here. The listener is looked
            // up at click time, so one set after binding still receives taps.
            holder.init(mDataList.get(position));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(topicItemClick != null){
                        topicItemClick.onTopicItem(mDataList.get(position).id);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    class AuthorTopicHolder extends RecyclerView.ViewHolder{
        PowerfulImageView powerfulImageView;
        PowerfulImageView ivNewFlag;
        TextView mTitleTv;
        TextView mDescTv;

        public AuthorTopicHolder(View itemView) {
            super(itemView);
            powerfulImageView = itemView.findViewById(R.id.id_author_topic_item_piv);
            ivNewFlag = itemView.findViewById(R.id.ivNewFlag);
            mTitleTv = itemView.findViewById(R.id.id_author_topic_title_tv);
            mDescTv = itemView.findViewById(R.id.id_author_topic_desc_tv);
        }

        /**
         * Fills the card's cover image, title and description from the topic; the new-flag image
         * is looked up but not set here.
         */
        void init(TopicItem item){
            powerfulImageView.display(item.coverUrl);
            mTitleTv.setText(item.name);
            mDescTv.setText(item.description);
        }
    }

}
