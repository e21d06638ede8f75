/*
 * Lists topics, each with a cover image, a title prefixed by "#", a visitor count line and
 * optional tags. The search text given to setMatchText is shared by every row and passed to each
 * title view with a red color. Whether tags show is fixed for the adapter's lifetime by the
 * constructor flag.
 */
package com.qualavel.jm.community.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.bean.CommunityTopicBean;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.TagsView;
import common.support.widget.textview.VagueMatchTextView;

import java.text.MessageFormat;

public class CommunityTopicListAdapter extends BaseQuickAdapter<CommunityTopicBean, BaseViewHolder> {
    private String matchText;
    /**
     * Title width is capped at half the screen, for example 540 px on a 1080 px wide screen.
     */
    private int mTitleWidth = DisplayUtil.screenWidthPx / 2;
    private boolean showTags;

    public CommunityTopicListAdapter(boolean showTags) {
        super(R.layout.item_commnuity_topic_list);
        this.showTags = showTags;
    }

    /**
     * Changing the match text rebinds every row, because each visible title must get the new text
     * through convert.
     */
    public void setMatchText(String text) {
        matchText = text;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityTopicBean item) {
        PowerfulImageView powerfulImageView = helper.getView(R.id.id_cover_piv);
        VagueMatchTextView textView = helper.getView(R.id.id_topic_title_tv);
        TextView commentTV = helper.getView(R.id.id_topic_comment_tv);
        int position = helper.getLayoutPosition();
        powerfulImageView.displayWithDefaultHolder(item.url, position);
        textView.setMaxWidth(mTitleWidth);
        // The match text and its color are given to the view before the title string is set on it.
        textView.setVagueMathText(matchText, "#FB4E4E");
        textView.setText(String.format("#%s", item.name));
        // If visit is numeric, MessageFormat applies locale number grouping, so 12345 gives
        // "12,345人在围观" in an English locale.
        commentTV.setText(MessageFormat.format("{0}人在围观", item.visit));
        TagsView tagsView = helper.getView(R.id.id_tags_view);
        // When showTags is false, the tags view is set to GONE on every bind, so recycled rows
        // never show stale tags.
        if (showTags) {
            tagsView.setVisibility(View.VISIBLE);
            tagsView.setTags(item.tags, item.jddSubscriptVO, helper.getLayoutPosition());
        } else {
            tagsView.setVisibility(View.GONE);
        }
    }
}
