/*
 * Shows search category cards in a RecyclerView, each built from a SearchTypeBean whose type picks
 * between a skin row, a bombs row and a default row. addData hands over the list, onBindViewHolder
 * passes each bean to ViewHolder.init, and init fills the views and wires the click handlers.
 * Clicks go to the IStartClickListener set through setOnStartClickListener. After a bomb is added,
 * the caller can swap the row's payload through notifyOneDataSetChanged so that only that row is
 * redrawn.
 */
package com.qualavel.client.pinyin.search.category.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.search.category.bean.HotIpBean;
import com.qualavel.client.pinyin.search.category.bean.SearchTypeBean;

import common.support.model.skin.CusSkinModule;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.SpeedTextView;

import java.util.ArrayList;
import java.util.List;

import skin.support.utils.SkinPreference;

public class SearchTypeAdapter extends RecyclerView.Adapter<SearchTypeAdapter.ViewHolder> {

    private List<SearchTypeBean> mDataList = new ArrayList<>();
    private final ViewGroup.LayoutParams params;

    public SearchTypeAdapter(){
        // Fits about two and a half cards across the screen after a 25dp margin. For example, with
        // a 1080px screen and dip2px(25f) giving 75, the width is (1080 - 75) / 2.5 = 402 and the
        // height is 402 / 1.4 = 287 after truncation.
        int itemWidth = (int)((Environment.getInstance().getScreenWidth() - DisplayUtil.dip2px(25f)) / 2.5);
        // One LayoutParams instance is shared by every item view and applied on each bind.
        params = new ViewGroup.LayoutParams(itemWidth,(int)(itemWidth / 1.4));
    }

    public void addData(List<SearchTypeBean> dataList){
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // up here. A null list is allowed and gives a count of zero.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void notifyOneDataSetChanged(int position, Object object){
        if (mDataList == null){
            return;
        }
        // Only a null list is guarded. A position outside the list throws
        // IndexOutOfBoundsException from List.get.
        mDataList.get(position).object = object;
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_search_type, null, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Every bind calls init, which sets fresh click listeners that capture this position and
        // bean.
        viewHolder.init(position, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null or an empty list.
        return mDataList == null || mDataList.size() == 0 ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView mTitleTv;
        TextView mDescTv;
        TextView mOptionTv;

        PowerfulImageView mBgPiv;
        SpeedTextView mSpeedTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.id_title_tv);
            mDescTv = itemView.findViewById(R.id.id_desc_tv);
            mOptionTv = itemView.findViewById(R.id.id_option_tv);

            mBgPiv = itemView.findViewById(R.id.id_bg_piv);
            mSpeedTextView = itemView.findViewById(R.id.id_speed_tv);
        }

        /**
         * Rebinds every view on each call, because a recycled holder keeps the visibility, text
         * and background of its previous row.
         */
        void init(final int position, final SearchTypeBean bean){
            itemView.setLayoutParams(params);

            mBgPiv.display(bean.coverUrl);
            mTitleTv.setText(bean.title);
            mDescTv.setText(bean.desc);
            mOptionTv.setText(bean.btnDesc);
            // A null type makes this enum switch throw NullPointerException. TYPE_TOPIC has no
            // case of its own and takes the default branch.
            switch (bean.type){
                default:
                    mOptionTv.setVisibility(View.VISIBLE);
                    mSpeedTextView.setVisibility(View.GONE);
                    mOptionTv.setText("查看");
                    mOptionTv.setBackgroundResource(R.drawable.shape_search_hot_skin_start_bg);
                    break;
                case TYPE_SKIN:
                    mOptionTv.setVisibility(View.GONE);
                    mSpeedTextView.setTextSize(10f);
                    mSpeedTextView.setVisibility(View.VISIBLE);
                    // If the payload is not a CusSkinModule, the speed view keeps the state and
                    // text from its last bind.
                    if (bean.object instanceof CusSkinModule) {
                        final CusSkinModule skinModule = (CusSkinModule) bean.object;
                        // Builds the skin file name to compare with the active skin, such as
                        // uniqKey "abc" and version 3 giving "abc_3.skin".
                        String enableKey = skinModule.uniqKey + "_" + skinModule.skinVersion + ".skin";
                        String wokingKey = SkinPreference.getInstance().getSkinName();
                        // 2: skin in use, 1: not in use
                        mSpeedTextView.setState(enableKey.equals(wokingKey) ? 2 : 1);
                        mSpeedTextView.setTextDefault(enableKey.equals(wokingKey) ? "已启用":"启用");
                    }
                    break;
                case TYPE_BOMBS:
                    mOptionTv.setVisibility(View.VISIBLE);
                    mSpeedTextView.setVisibility(View.GONE);
                    if (bean.object instanceof HotIpBean.HotIpBombs){
                        HotIpBean.HotIpBombs bombs = (HotIpBean.HotIpBombs) bean.object;
                        // used() holds only when the server field equals 1, so any other value
                        // shows the add button.
                        if (bombs.used()){
                            mOptionTv.setText("已添加");
                            mOptionTv.setBackgroundResource(R.drawable.shape_search_hot_skin_end_bg);
                        }
                        else{
                            mOptionTv.setText("添加");
                            mOptionTv.setBackgroundResource(R.drawable.shape_search_hot_skin_start_bg);
                        }
                    }
                    break;
            }

            mSpeedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only skin rows react to taps on the speed view.
                    switch (bean.type){
                        case TYPE_SKIN:
                            if (bean.object instanceof CusSkinModule) {
                                CusSkinModule skinModule = (CusSkinModule) bean.object;
                                if (listener != null) listener.onClickSkin(skinModule, mSpeedTextView);
                            }
                            break;
                    }
                }
            });

            mOptionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (bean.type){
                        case TYPE_BOMBS:
                            if (bean.object instanceof HotIpBean.HotIpBombs){
                                HotIpBean.HotIpBombs bombs = (HotIpBean.HotIpBombs) bean.object;
                                // A bomb already in use ignores taps. The position captured at
                                // bind time is passed on so the caller can refresh that row.
                                if (!bombs.used() && listener != null){
                                    listener.onClickBombs(position, bombs);
                                }
                            }
                            break;
                        case TYPE_TOPIC:
                            if (bean.object instanceof HotIpBean.HotIpTopic){
                                HotIpBean.HotIpTopic topic = (HotIpBean.HotIpTopic) bean.object;
                                if (listener != null) listener.onClickTopic(topic.id);
                            }
                            break;
                    }
                }
            });
        }
    }



    /**
     * Read at click time, so a listener set after binding still receives clicks. A null listener
     * makes clicks do nothing.
     */
    private IStartClickListener listener;

    public void setOnStartClickListener(IStartClickListener listener){
        this.listener = listener;
    }

    public interface IStartClickListener{
        void onClickBombs(int position, HotIpBean.HotIpBombs bombs);

        void onClickTopic(int topicId);

        void onClickSkin(CusSkinModule skinModule, SpeedTextView speedTextView);
    }
}
