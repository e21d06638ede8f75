/*
 * Renders one comment per row as a single coloured line, either "user 回复 reply: content" or "user:
 * content". The row is hidden unless both the user name and the content are non-empty. Clicks and
 * long clicks on the row container are passed up through the adapter's child listeners.
 */
package com.qualavel.jm.community.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.bean.CommunityCommentBean;

public class CommunityCommentAdapter extends BaseQuickAdapter<CommunityCommentBean, BaseViewHolder> {

    public CommunityCommentAdapter() {
        super(R.layout.item_community_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityCommentBean item) {
        TextView textView = helper.getView(R.id.id_comment_content_tv);
        // Both a click and a long click are registered on the same container, so the host can tell
        // a tap from a press.
        helper.addOnClickListener(R.id.id_comment_container_ll);
        helper.addOnLongClickListener(R.id.id_comment_container_ll);
        String replyName = item.replyUserName;
        String userName = item.userName;
        String content = item.content;
        // Null and empty strings both leave their length at 0, and the branch checks below rely on
        // that.
        int rLen = 0;
        int uLen = 0;
        int cLen = 0;
        if (!TextUtils.isEmpty(replyName)) {
            rLen = replyName.length();
        }
        if (!TextUtils.isEmpty(userName)) {
            uLen = userName.length();
        }
        if (!TextUtils.isEmpty(content)) {
            cLen = content.length();
        }
        //用户名和内容都不为空时才显示，否则隐藏
        if (uLen > 0 && cLen > 0) {
            textView.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            //有回复人
            if (rLen > 0) {
                // Span offsets come from this layout. With user "Amy" (3), reply "Bo" (2) and
                // content "hi", the text is "Amy 回复 Bo: hi". The spans cover 0..3 "Amy", then 3..7
                // " 回复 ", then 7..9 "Bo", then 9..end ": hi". The 4 matches the four characters of
                // " 回复 " (space, two characters, space).
                sb.append(userName).append(" 回复 ").append(replyName).append(": ").append(content);
                SpannableString spannableString = new SpannableString(sb.toString());
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FF7473A7"));
                spannableString.setSpan(span1, 0, uLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FF454545"));
                spannableString.setSpan(span2, uLen, uLen + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#FF7473A7"));
                spannableString.setSpan(span3, uLen + 4, uLen + 4 + rLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                ForegroundColorSpan span4 = new ForegroundColorSpan(Color.parseColor("#FF454545"));
                spannableString.setSpan(span4, uLen + 4 + rLen, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(spannableString);
                // Returning here keeps the plain "user: content" branch below from overwriting the
                // text.
                return;
            }

            // With user "Amy" and content "hi", the text is "Amy: hi". The name gets 0..3 and the
            // rest gets 4..7.
            sb.append(userName).append(": ").append(content);
            SpannableString spannableString = new SpannableString(sb.toString());
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FF7473A7"));
            spannableString.setSpan(span1, 0, uLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FF454545"));
            spannableString.setSpan(span2, uLen + 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            // A bound row that lacks a name or content is hidden, so a recycled view keeps no text
            // from an earlier item.
            textView.setVisibility(View.GONE);
        }

    }
}
