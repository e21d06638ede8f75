/*
 * Shows EmotionBean images in a RecyclerView with a single view type built from topic_share_item.
 * The type passed to the constructor stays fixed and is read by each ShareViewHolder as it is
 * built, so TYPE_SELECT rows get a taller caption with a larger margin and text size than
 * TYPE_TOPIC rows. setData copies the given list into the adapter's own list and redraws every
 * row. onBindViewHolder then hands each bean to update, which loads the image and shows a caption
 * only for some beans.
 */
package com.qualavel.duoduo.square.topic.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.R;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.text.ArtTextView;

import java.util.ArrayList;
import java.util.List;

public class TopicShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_SELECT = 0; //选择
    public static final int TYPE_TOPIC = 1; //话题分享

    /**
     * The adapter owns this list, and setData replaces its contents instead of keeping the
     * caller's list, so later changes to that list are not seen until setData runs again.
     */
    private List<EmotionBean> emotionBeans = new ArrayList<>();

    /**
     * Any value other than TYPE_SELECT gets the TYPE_TOPIC sizing in ShareViewHolder.
     */
    private int type;

    public TopicShareAdapter(int type) {
        this.type = type;
    }

    public void setData(List<EmotionBean> emotionBeans) {
        this.emotionBeans.clear();
        if (emotionBeans != null) {
            this.emotionBeans.addAll(emotionBeans);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_share_item, parent, false);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShareViewHolder) {
            // A position past the end of the list is skipped, and that holder keeps whatever it
            // last showed.
            if (position < emotionBeans.size()) {
                ((ShareViewHolder) holder).update(emotionBeans.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return emotionBeans.size();
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {

        private PowerfulImageView imageView;
        private ArtTextView textView;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.topic_share_image);
            textView = itemView.findViewById(R.id.topic_share_text);

            // The cast assumes the caption's parent in topic_share_item is a ConstraintLayout, and
            // otherwise it throws ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
            if (type == TYPE_SELECT) {
                layoutParams.bottomMargin = DisplayUtil.dp2px(11.5f);
                layoutParams.height = DisplayUtil.dp2px(20f);
                textView.setTextSize(DisplayUtil.dp2px(17f));
            } else {
                layoutParams.bottomMargin = DisplayUtil.dp2px(7.5f);
                layoutParams.height = DisplayUtil.dp2px(15f);
                textView.setTextSize(DisplayUtil.dp2px(12f));
            }
            // Setting the params back makes the view request a layout with the new height and
            // margin.
            textView.setLayoutParams(layoutParams);
        }

        public void update(EmotionBean emotionBean) {
            imageView.display(emotionBean.getUrl());
            // The caption shows templateTag when the bean is a template, has image type 4, or is
            // backstage-configured, and in any other case it is GONE and takes no space. Both
            // branches set visibility because holders are reused across beans.
            if (emotionBean.isTemplate() || emotionBean.getImgType() == 4 || emotionBean.isBackstageConfig()) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(emotionBean.templateTag);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
