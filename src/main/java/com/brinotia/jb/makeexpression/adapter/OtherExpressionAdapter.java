/*
 * Binds another user's expressions into square thumbnails sized for three per row. The constructor
 * computes the side once from the screen width. bindView applies that side to each image, loads
 * the animated or static URL, and shows a label for template or backstage-configured items.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.refresh.utils.Utils;
import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

/**
 * 别人的表情空间
 */

public class OtherExpressionAdapter extends MsBaseRecycleAdapter {


    /**
     * Side of each square thumbnail in pixels, fixed at construction.
     */
    int mItemWidth = 0;

    public OtherExpressionAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        int margin = DisplayUtil.dip2px(BaseApp.getContext(), 5);
        // Two margins from DisplayUtil.dip2px are subtracted before dividing by three, and the
        // float result is truncated. If that margin is 15px on a 1080px screen, (1080 - 30) / 3 =
        // 350.
        mItemWidth = (int) ((Utils.getScreenWidth(BaseApp.getContext()) - 2 * margin) / 3.f);
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }


    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object o) {
        ViewHolder viewHolder = (ViewHolder) holder;
        EmotionBean emotionBean = (EmotionBean) o;
        ViewGroup.LayoutParams layoutParams = viewHolder.image_expression.getLayoutParams();
        // Width and height get the same value so every thumbnail is square.
        layoutParams.width = layoutParams.height = mItemWidth;
        viewHolder.image_expression.setLayoutParams(layoutParams);
        if ("1".equals(emotionBean.getIsGif())) { //是否是动图
            viewHolder.image_expression.displayGifHolder(emotionBean.getGifUrl(), position);
        } else {
            viewHolder.image_expression.displayWithDefaultHolder(emotionBean.getUrl(), position);
        }

        // The label is hidden in the else branch too, because a recycled holder may keep it
        // visible from an earlier bean.
        if (emotionBean.isTemplate() || emotionBean.isBackstageConfig()) {
            viewHolder.hoverTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hoverTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object o) {

    }

    class ViewHolder extends BaseHolder {

        public View hoverTextView;

        public ViewHolder(View view) {
            super(view);
            image_expression = view.findViewById(R.id.image_expression);
            hoverTextView = view.findViewById(R.id.expression_text_view);
        }


        public PowerfulImageView image_expression;


    }
}
