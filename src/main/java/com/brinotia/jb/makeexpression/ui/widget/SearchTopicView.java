/*
 * Shows one topic search result as a card and opens the topic screen when its go button is tapped.
 * init inflates the card and wires the click at construction, while setData later stores the bean
 * and search tag that the click reads. A tap before setData therefore starts nothing. Both the
 * display and the click are reported through SearchMonitorHelper, the click with the stored tag.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.bean.SearchTopicBean;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;

import common.support.widget.PowerfulImageView;

public class SearchTopicView extends RelativeLayout {
    private PowerfulImageView mPowerfulImageView;
    private TextView mTitleTv;
    private TextView mDescTv;
    private SearchTopicBean bean;
    private String mSearchTag;


    public SearchTopicView(Context context) {
        super(context);
        init(context);
    }

    public SearchTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // Inflated with no parent and then added, so the layout root's own params are not applied.
        // Instead, the card is set to full width and wrap-content height.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_top_topic,
                null);
        addView(view);
        mPowerfulImageView = (PowerfulImageView) view.findViewById(R.id.id_topic_pic_tv);
        mTitleTv = (TextView) view.findViewById(R.id.id_topic_title_tv);
        mDescTv = (TextView) view.findViewById(R.id.id_topic_desc_tv);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.id_goto_topic_tv).setOnClickListener(v -> {
            try {
                // The topic activity is loaded by class name. If that fails, the exception is
                // swallowed and the tap does nothing.
                Class cl = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
                Intent topicDetailIntent = new Intent(context, cl);
                // The intent carries the topic id and an origin code of 3; the click is reported
                // only after startActivity returns.
                if (bean != null) {
                    topicDetailIntent.putExtra("topicId", bean.id);
                    topicDetailIntent.putExtra("intent_topic_from", 3);
                    context.startActivity(topicDetailIntent);
                    SearchMonitorHelper.clickSearchTopicResult(bean.id, bean.name, mSearchTag);
                }
            } catch (Exception e) {

            }

        });
    }


    /**
     * Does nothing once the hosting Activity has been destroyed. Otherwise a null bean is stored
     * and then dereferenced, which throws NullPointerException.
     */
    public void setData(SearchTopicBean bean, String tag) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isDestroyed()) {
                return;
            }
        }
        this.bean = bean;
        mSearchTag = tag;
        mPowerfulImageView.display(bean.coverUrl);
        mTitleTv.setText(bean.name);
        mDescTv.setText(bean.description);
        SearchMonitorHelper.showSearchTopicResult(bean.id, bean.name);
    }
}
