/*
 * Shows EmotionBean previews as equal square tiles, four to a row. The tile size is computed once
 * in the constructor and applied to each image on bind.
 */
package com.qualavel.duoduo.square.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.refresh.utils.Utils;
import com.qualavel.duoduo.square.R;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.List;

public class ExpressionPreviewAdapter extends RecyclerView.Adapter<ExpressionPreviewAdapter.ViewHolder> {
    private List<EmotionBean> mEmotionBeanList;
    private Context mContext;
    private int mItemWidth;

    public ExpressionPreviewAdapter(Context context, List<EmotionBean> emotionBeanList) {
        mContext = context;
        mEmotionBeanList = emotionBeanList;
        // Tile width is the screen width minus 56 dp and three 3.33 dp gaps, split four ways and
        // truncated. Example: on a 1080 px screen where those convert to 168 px and 10 px, (1080 -
        // 168 - 30) / 4 = 220.5, so each tile is 220 px.
        int margin = DisplayUtil.dip2px(BaseApp.getContext(), 3.33f);
        mItemWidth = (int)((Utils.getScreenWidth(mContext) -
                DisplayUtil.dip2px(BaseApp.getContext(), 56f)
                - margin * 3) / 4f);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_my_template_pre_pic, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Sets both sides on every bind, so each tile is square at that width whatever the layout
        // file declares.
        ViewGroup.LayoutParams layoutParams = holder.mPowerfulImageView.getLayoutParams();
        layoutParams.width = mItemWidth;
        layoutParams.height = mItemWidth;
        holder.mPowerfulImageView.setLayoutParams(layoutParams);

        holder.initView(mEmotionBeanList.get(position));
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setEmotionBeanList(List<EmotionBean> emotionBeanList) {
        mEmotionBeanList = emotionBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mEmotionBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private PowerfulImageView mPowerfulImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mPowerfulImageView = (PowerfulImageView) itemView.findViewById(R.id.id_my_template_item_pic_iv);
        }

        void initView(EmotionBean emotionBean) {
            mPowerfulImageView.display(emotionBean.getUrl());
        }
    }
}
