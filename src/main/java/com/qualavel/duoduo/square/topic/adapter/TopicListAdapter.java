/*
 * BaseQuickAdapter for EmotionBean that draws each image as a square cell, sized so four fit in a
 * row. It registers click and long-click on the image for the quick adapter's child listeners, and
 * loads the image with Glide using a placeholder chosen by position. While the public editMode
 * flag is true, a state icon shows each bean's isSelected value; otherwise the icon is hidden.
 * convertItem binds in the same way as convert.
 */
package com.qualavel.duoduo.square.topic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.R;

import common.support.color.ColorPlaceholderHelper;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;

public class TopicListAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {
    private int itemSize;

    public TopicListAdapter(int layoutResId) {
        // Worked example: a 1080px screen at density 3.0 gives (1080 - 45 * 2 - 21 * 3) / 4 = 927
        // / 4 = 231px.
        super(layoutResId);
        // 由于每行需要展示4个item，所以item的宽度为(屏幕宽度- 边缘之和 - 边距之和) / 4)
        itemSize = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(15.0F) * 2 -
                DisplayUtil.dip2px(7.0F) * 3) / 4;
    }

    @Override
    public void convert(BaseViewHolder helper, EmotionBean item) {
        // New square params on every bind override the size set in the layout file.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
        helper.itemView.setLayoutParams(layoutParams);
        // Registering the image id lets the quick adapter's child click and long-click listeners
        // fire for it.
        helper.addOnLongClickListener(R.id.expression_subject_hot_item_img);
        helper.addOnClickListener(R.id.expression_subject_hot_item_img);
        NetImageView emotionImg = helper.getView(R.id.expression_subject_hot_item_img);
        // The placeholder drawable is picked from the layout position and shows while the url
        // loads.
        Glide.with(emotionImg).load(item.getUrl()).placeholder(ColorPlaceholderHelper
                .getPlaceholderDrawable(helper.getLayoutPosition())).into(emotionImg);

        //选中状态
        ImageView emotionState = helper.getView(R.id.expression_subject_hot_item_state);
        // editMode is read at bind time, so a change shows only once rows are rebound.
        if (editMode) {
            emotionState.setVisibility(View.VISIBLE);
            // The icon reflects the bean's own isSelected field; this adapter keeps no separate
            // selection list.
            if (item.isSelected) {
                emotionState.setImageResource(R.drawable.expression_subject_hot_item_state_select_icon);
            } else {
                emotionState.setImageResource(R.drawable.expression_subject_hot_item_state_def_icon);
            }
        } else {
            emotionState.setVisibility(View.GONE);
        }

    }

    //编辑和完成状态
    public boolean editMode;
    /**
     * Only sets the flag; the icons change once the caller refreshes the adapter.
     */
    private void setEditMode(boolean mode) {
        editMode = mode;
    }

    private boolean isEditMode() {
        return editMode;
    }

    /**
     * Uses the same sizing, click registration, image load and state icon as convert.
     */
    private void convertItem(BaseViewHolder helper, EmotionBean item) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
        helper.itemView.setLayoutParams(layoutParams);
        helper.addOnLongClickListener(R.id.expression_subject_hot_item_img);
        helper.addOnClickListener(R.id.expression_subject_hot_item_img);
        NetImageView emotionImg = helper.getView(R.id.expression_subject_hot_item_img);
        Glide.with(emotionImg).load(item.getUrl()).placeholder(ColorPlaceholderHelper
                .getPlaceholderDrawable(helper.getLayoutPosition())).into(emotionImg);

        //选中状态
        ImageView emotionState = helper.getView(R.id.expression_subject_hot_item_state);
        if (editMode) {
            emotionState.setVisibility(View.VISIBLE);
            if (item.isSelected) {
                emotionState.setImageResource(R.drawable.expression_subject_hot_item_state_select_icon);
            } else {
                emotionState.setImageResource(R.drawable.expression_subject_hot_item_state_def_icon);
            }
        } else {
            emotionState.setVisibility(View.GONE);
        }

    }

}
