/*
 * Shows emotion items as square images with an optional tag label under each, sized so four fit
 * across the screen. The constructor keeps the caller's list and works out one cell width. Every
 * bind fills the row through the holder and then reapplies that width to the image and the label.
 * addDatas appends to that same list and refreshes all rows. Taps go to whatever listener is set
 * at the moment of the tap.
 */
package com.qualavel.duoduo.square.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.EmotionBean;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.qualavel.duoduo.square.R;

import common.support.base.BaseApp;
import common.support.widget.PowerfulImageView;
import common.support.widget.text.ArtTextView;

import java.util.List;

/**
 * 表情包专题适配器
 */
public class TopicHotAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<EmotionBean> emotionBeans;
    private OnItemClickListener mListener;
    //正方形宽度
    private int width;


    public TopicHotAdapter(Context context, List<EmotionBean> emotionBeans) {
        this.mContext = context;
        this.emotionBeans = emotionBeans;
        // Cell width in pixels is the screen width minus 10dp, split four ways with integer
        // division. On a 1080px screen at density 3, 10dp is 30px, so (1080 - 30) / 4 = 262.
        width = (DisplayUtil.getScreenWidth(BaseApp.getContext()) -
                DisplayUtil.dip2px(BaseApp.getContext(), 10)) / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_hot, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.bindView(emotionBeans.get(position));

            // Sizes are reapplied on every bind because holders are recycled. The image is forced
            // square and the label is given the same width so it lines up under the image.
            ViewGroup.LayoutParams layoutParams = holder1.powerfulImageView.getLayoutParams();
            layoutParams.height = layoutParams.width = width;
            holder1.powerfulImageView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams1 = holder1.mArtTextView.getLayoutParams();
            layoutParams1.width = width;
            holder1.mArtTextView.setLayoutParams(layoutParams1);
        }
    }

    @Override
    public int getItemCount() {
        return emotionBeans.size();
    }

    /**
     * Appends into the list passed to the constructor, so the caller's list grows too. All rows
     * are redrawn rather than only the new range, and an empty list still triggers a full refresh.
     */
    public void addDatas(List<EmotionBean> emotionBeanList) {
        emotionBeans.addAll(emotionBeanList);
        notifyDataSetChanged();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        private PowerfulImageView powerfulImageView;

        private ArtTextView mArtTextView;

        public ViewHolder(View view) {
            super(view);
            powerfulImageView = (PowerfulImageView) view.findViewById(R.id.id_template_plv);
            mArtTextView = (ArtTextView) view.findViewById(R.id.id_topic_atv);
        }

        public void bindView(EmotionBean emotionBean) {
            powerfulImageView.display(emotionBean.getUrl());
            // A null or empty tag hides the label with GONE, so it takes no space. The else branch
            // resets it to VISIBLE so a recycled row never keeps the previous state.
            if (TextUtils.isEmpty(emotionBean.templateTag)) {
                mArtTextView.setVisibility(View.GONE);
            } else {
                mArtTextView.setVisibility(View.VISIBLE);
                mArtTextView.setText(emotionBean.templateTag);
            }

            // The listener is read when the tap happens, not at bind time, so setting it after
            // rows are shown still works. Each bind replaces the handler so it always reports the
            // item now in this row.
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(emotionBean);
                }

            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped EmotionBean, typed as Object.
         */
        void onItemClick(Object o);
    }


}
