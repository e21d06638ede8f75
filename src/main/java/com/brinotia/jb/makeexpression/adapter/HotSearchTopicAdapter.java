/*
 * Renders a list of hot-search topics, each row showing the topic's name and description above a
 * horizontal strip of its recommended images. Rows are read by position from the base adapter's
 * data list. Each bind builds a fresh HotSearchTopicItemAdapter for that row's inner RecyclerView.
 * Tapping an image in the strip opens a topic browse screen, looked up by class name at runtime,
 * with the topic and the tapped EmotionBean as extras. The click is then recorded through
 * SearchMonitorHelper.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.bean.HotSearchTopicBean;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.constant.ConstantValues;

import java.util.ArrayList;

public class HotSearchTopicAdapter extends MsBaseRecycleAdapter {

    /**
     * Hands the row layout to the base adapter, so that layout must contain the three view ids
     * that ViewHolder looks up.
     */
    public HotSearchTopicAdapter(Context context) {
        super(context, R.layout.item_hot_search_topic);
    }

    @Override
    public BaseHolder setViewHolder(View convertView, int viewType) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object o) {
        // The third argument is not used. The bean is fetched again from getDatas() by position
        // and cast, so every element must be a HotSearchTopicBean or the cast throws.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindView((HotSearchTopicBean) getDatas().get(position));
        }
    }

    /**
     * Nothing is wired per row here; the only clicks handled are those on the inner image strip,
     * set up in ViewHolder.bindView.
     */
    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object o) {

    }

    class ViewHolder extends BaseHolder {
        private TextView mTitleTv;
        private TextView mDescTv;
        private RecyclerView mRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.id_title_tv);
            mDescTv = itemView.findViewById(R.id.id_desc_tv);
            mRecyclerView = itemView.findViewById(R.id.id_item_hot_topic_rv);
        }

        /**
         * Each call replaces the inner adapter, the layout manager and the click listener, so a
         * recycled row never keeps images or taps from the topic it showed before.
         */
        public void bindView(HotSearchTopicBean hotSearchTopicBean) {
            mTitleTv.setText(hotSearchTopicBean.name);
            mDescTv.setText(hotSearchTopicBean.description);

            //图片
            HotSearchTopicItemAdapter hotSearchTopicItemAdapter = new HotSearchTopicItemAdapter(context);
            mRecyclerView.setAdapter(hotSearchTopicItemAdapter);
            //重新赋值
            hotSearchTopicItemAdapter.setData((ArrayList) hotSearchTopicBean.recommendImages);

            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(manager);

            // The lambda captures hotSearchTopicBean, so the extras always describe the topic
            // given to this bind.
            hotSearchTopicItemAdapter.setOnItemClickListener((view, line, model) -> {
                if (model != null && model instanceof EmotionBean) {
                    try {
                        EmotionBean emotionBean = (EmotionBean) model;
                        // The target activity is resolved by name. If the class cannot be found,
                        // forName throws, the catch below ends the tap, and nothing opens or gets
                        // logged.
                        Class<?> clazz = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicBrowseActivity");
                        Intent intent = new Intent(context, clazz);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("topicId", hotSearchTopicBean.id);
                        intent.putExtra("topicName", hotSearchTopicBean.name);
                        intent.putExtra(ConstantValues.EMOTION, emotionBean);
                        intent.putExtra("FROM_ID", hotSearchTopicBean.id);
                        intent.putExtra("FROM_TYPE", 3);
                        intent.putExtra("intent_edit_view_from", 4);
                        context.startActivity(intent);
                        // This runs only after startActivity returns, so a launch that throws is
                        // not counted. The first argument joins the image id and the topic id with
                        // a comma; for example, image 12 in topic 7 gives "12,7".
                        SearchMonitorHelper.clickHotTopicItem(((EmotionBean) model).getImgId() + "," + hotSearchTopicBean.id, hotSearchTopicBean.name);
                    } catch (Exception e){

                    }
                }
            });
        }
    }
}
