/*
 * Supplies the square image cells for one topic's horizontal strip, each loading an EmotionBean's
 * URL into a PowerfulImageView. The cell side is computed once in the constructor from the screen
 * width and applied again at every bind.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.EmotionBean;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.widget.PowerfulImageView;

public class HotSearchTopicItemAdapter extends MsBaseRecycleAdapter {

    private int width;
    public HotSearchTopicItemAdapter(Context context) {
        super(context, R.layout.item_hot_search_pic_topic);
        // Three cells share the screen width minus 48dp. For example, a 1080px screen at density 3
        // gives (1080 - 144) / 3 = 312px per side, and integer division drops any remainder.
        width = (DisplayUtil.getScreenWidth(BaseApp.getContext()) - DisplayUtil.dip2px(BaseApp.getContext(), 48)) / 3;
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object o) {

    }

    @Override
    public BaseHolder setViewHolder(View convertView, int viewType) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object o) {
        // The bean is read by position from getDatas() and cast, so every element must be an
        // EmotionBean.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindView((EmotionBean) getDatas().get(position), position);
            // The size is reset on every bind, so a recycled cell always ends up square at the
            // computed width.
            ViewGroup.LayoutParams layoutParams = ((ViewHolder) holder).mPowerfulImageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            ((ViewHolder) holder).mPowerfulImageView.setLayoutParams(layoutParams);
        }
    }

    class ViewHolder extends BaseHolder {
        private PowerfulImageView mPowerfulImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mPowerfulImageView = itemView.findViewById(R.id.id_pic);
        }

        public void bindView(EmotionBean bean, int position) {
            mPowerfulImageView.displayWithDefaultHolder(bean.getUrl(), position);
        }
    }
}
