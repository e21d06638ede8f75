/*
 * Turns notification records into rows, each with an optional date header, a read or unread
 * background, an icon and a title. The title text and one highlighted range are both picked by
 * actionType. The range runs from startIndex to labelLen, which is used as an exclusive end
 * offset. Unknown types get the default icon and an empty title.
 */
package com.qualavel.jm.community.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.bean.CommunityTipsBean;

public class CommunityTipsAdapter extends BaseQuickAdapter<CommunityTipsBean, BaseViewHolder> {

    public CommunityTipsAdapter() {
        super(R.layout.item_community_tips);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityTipsBean item) {
        View addV = helper.getView(R.id.id_add_view);
        LinearLayout timeLL = helper.getView(R.id.id_time_ll);
        TextView dateTV = helper.getView(R.id.id_date_tv);
        RelativeLayout rootView = helper.getView(R.id.id_container_rl);
        ImageView logoIV = helper.getView(R.id.id_tips_logo_iv);
        TextView tipsTitleTV = helper.getView(R.id.id_tips_title_tv);
        TextView timeTV = helper.getView(R.id.id_time_tv);
        // An empty or null showDate hides both the date header and the spacer above it. Only rows
        // that start a new date show them.
        if (TextUtils.isEmpty(item.showDate)) {
            timeLL.setVisibility(View.GONE);
            addV.setVisibility(View.GONE);
        } else {
            timeLL.setVisibility(View.VISIBLE);
            // The first row shows its date but no spacer, so the list does not start with blank
            // space.
            if(helper.getLayoutPosition() == 0){
                addV.setVisibility(View.GONE);
            }else {
                addV.setVisibility(View.VISIBLE);
            }
            dateTV.setText(item.showDate);
        }

        // Read items get a light grey background and unread ones get white, so both cases must be
        // set when a view is reused.
        if (item.isRead()) {
            rootView.setBackgroundColor(Color.parseColor("#FFF9F9F9"));
        } else {
            rootView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        StringBuilder builder = new StringBuilder();
        // A value of -1 marks that no range was chosen. Only the default branch leaves it, and
        // then the title stays plain.
        int labelLen = -1;
        int startIndex = -1;
        switch (item.actionType) {
            case 1:
                builder.append(item.actionUserName).append("收藏了你的帖子");
                logoIV.setImageResource(R.drawable.ic_community_collection);
                // The highlight covers the verb: with name "Li" (2) the text is "Li收藏了你的帖子" and
                // 2..4 is "收藏". Cases 1, 2, 7 and 8 read actionUserName.length(), so the name must
                // not be null.
                startIndex = item.actionUserName.length();
                labelLen = item.actionUserName.length() + 2;
                break;
            case 2:
                builder.append(item.actionUserName).append("点赞了你的帖子");
                logoIV.setImageResource(R.drawable.ic_community_favor);
                startIndex = item.actionUserName.length();
                labelLen = item.actionUserName.length() + 2;
                break;
            case 3:
                builder.append("你的帖子").append("被置顶");
                logoIV.setImageResource(R.drawable.ic_community_top);
                // The text "你的帖子被置顶" has 7 characters, so 5..7 highlights "置顶".
                startIndex = 5;
                labelLen = 7;
                break;
            case 4:
                builder.append("你的帖子").append("被取消置顶");
                logoIV.setImageResource(R.drawable.ic_community_top);
                // The text "你的帖子被取消置顶" has 9 characters, so 5..9 highlights "取消置顶".
                startIndex = 5;
                labelLen = 9;
                break;
            case 5:
                builder.append("你的帖子").append("被选为精华贴");
                logoIV.setImageResource(R.drawable.ic_community_recommend);
                // The text "你的帖子被选为精华贴" has 10 characters, so 7..10 highlights "精华贴".
                startIndex = 7;
                labelLen = 10;
                break;
            case 6:
                builder.append("你的帖子").append("被取消精华贴");
                logoIV.setImageResource(R.drawable.ic_community_recommend);
                // The same 10-character length, starting at 5, highlights "取消精华贴".
                startIndex = 5;
                labelLen = 10;
                break;
            case 7:
                builder.append(item.actionUserName).append("评论了你的帖子");
                logoIV.setImageResource(R.drawable.ic_community_favor);
                startIndex = item.actionUserName.length();
                // Here the end is +3, so the three-character verb "评论了" (and "回复了" in case 8) is
                // highlighted.
                labelLen = item.actionUserName.length() + 3;
                break;
            case 8:
                builder.append(item.actionUserName).append("回复了你的帖子评论");
                logoIV.setImageResource(R.drawable.ic_community_favor);
                startIndex = item.actionUserName.length();
                labelLen = item.actionUserName.length() + 3;
                break;
            case 9:
                builder.append("你在").append(item.actionSubjectName).append("话题发布的帖子未通过审核");
                logoIV.setImageResource(R.drawable.ic_community_dispass);
                // The highlight is the topic name itself: it starts after "你在" at index 2, so the
                // end is the name length plus 2. actionSubjectName must not be null.
                startIndex = 2;
                labelLen = item.actionSubjectName.length() + 2;
                break;
            // The builder stays empty here, so the title is cleared and only the fallback icon is
            // shown.
            default:
                logoIV.setImageResource(R.drawable.ic_community_favor);
                break;
        }
        if (-1 != startIndex) {
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FFFB4E4E"));
            SpannableString spannableString = new SpannableString(builder.toString());
            // Only one red span is applied, and its end is labelLen, not a length counted from
            // startIndex.
            spannableString.setSpan(span1, startIndex, labelLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tipsTitleTV.setText(spannableString);
        } else {
            tipsTitleTV.setText(builder.toString());
        }
        timeTV.setText(item.showTime);
    }
}
