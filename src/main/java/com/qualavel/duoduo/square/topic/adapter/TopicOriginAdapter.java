/*
 * Binds emotion items into two-column cards on the topic screen. Each card has a square image with
 * a tinted placeholder, a count view, a tag group with the topic's related tags checked, and an
 * optional template label. Holders come from setViewHolder and each row is filled in bindView,
 * both overrides of the base adapter. setTopicInfo and setRelationTags should be called before
 * rows bind, because the click report and the tag loop read that state. notifyItem marks an item
 * as saved and refreshes its row, allowing for a header row.
 */
package com.qualavel.duoduo.square.topic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.brinotia.jb.makeexpression.ui.widget.CountView;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.ExpressionTopicActivity;
import com.qualavel.duoduo.square.topic.help.TopicMonitorHelper;

import common.support.base.BaseApp;
import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.widget.PowerfulImageView;
import common.support.widget.tag.TagGroup;
import common.support.widget.text.ArtTextView;

import java.util.List;

public class TopicOriginAdapter extends MsBaseRecycleAdapter {
    /**
     * Light tints cycled by position, so neighbouring cards show different colours while their
     * images load.
     */
    private ColorDrawable[] topicPlaceHolders = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#FEE9E9")),
            new ColorDrawable(Color.parseColor("#E7F4FF")),
            new ColorDrawable(Color.parseColor("#FFFBE9")),
            new ColorDrawable(Color.parseColor("#DCF4EB"))
    };

    //正方形宽度
    private int width;
    /**
     * Set by setTopicInfo and read only when an image tap is reported.
     */
    private long topicId;
    private String topicName;
    /**
     * Tags to mark as checked in every card. This must be non-null before any row binds, because
     * bindView iterates it directly.
     */
    private List<String> relationTags;

    public TopicOriginAdapter(Context context) {
        super(context, R.layout.item_expression_origin);
        // Card width is the screen width minus 37dp, halved. At 1080px and density 3, 37dp is
        // 111px, so (1080 - 111) / 2 = 484 after integer division.
        width = (DisplayUtil.getScreenWidth(BaseApp.getContext()) -
                DisplayUtil.dip2px(BaseApp.getContext(), 37)) / 2;
    }

    public void setTopicInfo(long topicId, String topicName) {
        this.topicId = topicId;
        this.topicName = topicName;
    }

    public void setRelationTags(List<String> relationTags) {
        this.relationTags = relationTags;
    }

    @Override
    public BaseHolder setViewHolder(View convertView, int viewType) {
        return new ExpressHolder(convertView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object model) {

        if (holder instanceof ExpressHolder) {
            ExpressHolder expressHolder = (ExpressHolder) holder;
            ViewGroup.LayoutParams layoutParams = expressHolder.image_expression.getLayoutParams();
            // The image is forced square at the card width on every bind, since recycled holders
            // may carry an earlier size.
            layoutParams.height = layoutParams.width = width;
            expressHolder.image_expression.setLayoutParams(layoutParams);

            EmotionBean expressBean = (EmotionBean) model;
            try {
                // The placeholder index is the position modulo 4, so position 5 gets the second
                // tint. Any exception from starting the load is swallowed, and the rest of the row
                // still binds.
                Glide.with(expressHolder.image_expression)
                        .load(expressBean.getUrl())
                        .placeholder(topicPlaceHolders[position % (topicPlaceHolders.length)])
                        .into(expressHolder.image_expression);
            } catch (Exception e) {

            }
            expressHolder.mCountView.setEmotionBean(expressBean, 65538);
            ViewGroup.LayoutParams layoutParams1 = expressHolder.mTagContainerLL.getLayoutParams();
            layoutParams1.width = width;
            expressHolder.mTagContainerLL.setLayoutParams(layoutParams1);
            // The item's own tags are set first and the related tags are checked afterwards, so
            // the checks land on the freshly set group.
            expressHolder.view_tag.setTags(expressBean.getTags());
            //设置关联的标签为选中
            for (String tag : relationTags) {
                expressHolder.view_tag.setTagChecked(tag, true);
            }

            // Acts only when the adapter's context is the topic activity. The report joins image
            // id and topic id with a comma, so image 42 in topic 7 sends "42,7" along with the
            // topic name.
            expressHolder.image_expression.setOnClickListener(v -> {
                if (context != null && context instanceof ExpressionTopicActivity) {
                    ((ExpressionTopicActivity) context).jumpToDetail(expressBean, position);
                    TopicMonitorHelper.clickHotContent(expressBean.getImgId() + "," + topicId, topicName);
                }
            });
            if (TextUtils.isEmpty(expressBean.templateTag)) {
                expressHolder.mArtTextView.setVisibility(View.GONE);
            } else {
                expressHolder.mArtTextView.setVisibility(View.VISIBLE);
                expressHolder.mArtTextView.setText(expressBean.templateTag);
            }
        }

    }

    /**
     * Takes a data index. It sets saveStatus to 1 on that bean and redraws its row, and a null
     * entry is ignored. With a header, adapter rows are one ahead of data, so data index 3
     * refreshes row 4.
     */
    public void notifyItem(int position) {
        EmotionBean expressBean = (EmotionBean) getDatas().get(position);
        if (expressBean != null) {
            expressBean.saveStatus = 1;
            if (hasHeader()) {
                notifyItemChanged(position + 1);
            } else {
                notifyItemChanged(position);
            }
        }
    }


    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object model) {

    }


    /**
     * Looks up every card view once, when the holder is created, so binds only update them.
     */
    class ExpressHolder extends BaseHolder {

        public PowerfulImageView image_expression;
        public TagGroup view_tag;
        //话题标签
        private ArtTextView mArtTextView;
        private LinearLayout mTagContainerLL;
        private CountView mCountView;

        public ExpressHolder(View view) {
            super(view);
            image_expression = (PowerfulImageView) view.findViewById(R.id.image_expression);
            view_tag = (TagGroup) view.findViewById(R.id.view_tag);
            mArtTextView = (ArtTextView) view.findViewById(R.id.id_topic_atv);
            mTagContainerLL = (LinearLayout) view.findViewById(R.id.id_tag_container_ll);
            mCountView = (CountView) view.findViewById(R.id.id_count_view);
        }
    }
}
