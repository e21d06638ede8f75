/*
 * Shows emotion images in a RecyclerView as square tiles sized so four fit per row, and loads each
 * image from its URL with Glide. The tile width is computed once in the constructor and applied to
 * each image view when it is bound. A shared shake flag makes every bound image start or stop the
 * shake animation. setShake toggles the flag, a new non-empty list clears it, and a tap on a tile
 * hands its bean to the registered listener.
 */
package com.qualavel.duoduo.square.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.refresh.utils.Utils;
import com.qualavel.duoduo.square.R;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.List;

public class MyTemplateAdapter extends RecyclerView.Adapter<MyTemplateAdapter.ViewHolder> {

    private Context mContext;
    private List<EmotionBean> mEmotionBeanList;
    private int mItemWidth;
    private Animation mShakeAnimation;
    /**
     * Each ViewHolder reads this flag at bind time, so a change only shows after the notify calls
     * in setShake or setEmotionBeanList.
     */
    private boolean isShake;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(EmotionBean bean);
    }

    public MyTemplateAdapter(Context context, List<EmotionBean> emotionBeanList) {
        this.mContext = context;
        this.mEmotionBeanList = emotionBeanList;
        // The width takes away the side margins and the three gaps between four tiles, then
        // divides the rest. If dip2px gave 10 px per gap and 168 px of margins on a 1080-px
        // screen, (1080 - 168 - 30) / 4 = 220.5, which truncates to 220.
        int spacing = DisplayUtil.dip2px(BaseApp.getContext(), 3.33f);
        int leftAndRightSpacing = DisplayUtil.dip2px(BaseApp.getContext(), 56f);
        // four items per row
        mItemWidth = (int) (((float) Utils.getScreenWidth(context) - leftAndRightSpacing - spacing * 3) / 4);
        // One Animation instance is loaded here and started on every image while shaking is on.
        mShakeAnimation = AnimationUtils.loadAnimation(mContext,R.anim.item_shake);
    }

    @Override
    public MyTemplateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_template_top_pic, null);
        MyTemplateAdapter.ViewHolder holder = new MyTemplateAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyTemplateAdapter.ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.mPowerfulImageView.getLayoutParams();
        layoutParams.height = layoutParams.width = mItemWidth;
        holder.mPowerfulImageView.setLayoutParams(layoutParams);
        holder.initView(mEmotionBeanList.get(position));
    }

    public int getEmotionSize(){
        return mEmotionBeanList.size();
    }

    public void setEmotionBeanList(List<EmotionBean> emotionBeanList) {
        // A null or empty list is ignored and the current items stay shown. A real list also turns
        // shaking off.
        if (emotionBeanList != null && emotionBeanList.size() > 0){
            mEmotionBeanList = emotionBeanList;
            isShake = false;
            notifyDataSetChanged();
        }
    }

    public void removeOneItem(int position){
        // Out-of-range positions are ignored. The list is changed in place, so it must support
        // remove, and only that row is animated away.
        if (position < 0 || position >= mEmotionBeanList.size()){
            return;
        }
        mEmotionBeanList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mEmotionBeanList.size();
    }

    public void setShake(boolean shake) {
        this.isShake = shake;
        notifyDataSetChanged();
    }

    public boolean isShake(){
        return isShake;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private PowerfulImageView mPowerfulImageView;
        public ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            mPowerfulImageView = (PowerfulImageView) itemView.findViewById(R.id.id_my_template_item_pic_iv);
            delete = itemView.findViewById(R.id.delete);
        }

        void initView(final EmotionBean emotionBean) {
            itemView.setVisibility(View.VISIBLE);
            Glide.with(itemView)
                    .load(emotionBean.getUrl())
                    .centerCrop()
                    .into(mPowerfulImageView);
            // Each bind reapplies the shared flag, so the rebind after setShake starts or stops
            // shaking on every visible tile.
            if (isShake){
                mPowerfulImageView.startAnimation(mShakeAnimation);
            } else {
                mPowerfulImageView.clearAnimation();
            }
            // The listener field is read at tap time, so a listener set later still gets taps. The
            // lambda captures the bean itself, not the position.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(emotionBean);
                }
            });
        }
    }
}
