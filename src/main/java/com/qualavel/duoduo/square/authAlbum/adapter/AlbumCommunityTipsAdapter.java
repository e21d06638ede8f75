/*
 * Binds each community notification bean to a list row through BaseQuickAdapter's convert
 * callback, which runs for every row as it is bound. The row gets an optional date header, a
 * background that depends on read state, an icon and message chosen by action type with a coloured
 * span, and the time text. Every view is set in both branches of each choice because rows are
 * recycled and would otherwise keep the previous item's state.
 */
package com.qualavel.duoduo.square.authAlbum.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.mode.AlbumCommunityTipsBean;

public class AlbumCommunityTipsAdapter extends BaseQuickAdapter<AlbumCommunityTipsBean, BaseViewHolder> {

    public AlbumCommunityTipsAdapter() {
        super(R.layout.item_album_community_tips);
    }

    @Override
    public void convert(BaseViewHolder helper, AlbumCommunityTipsBean item) {
        View addView = helper.getView(R.id.id_add_view);
        LinearLayout timeLl = helper.getView(R.id.id_time_ll);
        TextView timeTv = helper.getView(R.id.id_date_tv);
        RelativeLayout containerRl = helper.getView(R.id.id_container_rl);
        ImageView tipsLogo = helper.getView(R.id.id_tips_logo_iv);
        TextView tipsTv = helper.getView(R.id.id_tips_title_tv);
        TextView tipsTimeTv = helper.getView(R.id.id_time_tv);

        // The date header is shown only when showDate is non-empty, and the spacer above it is
        // hidden at layout position 0 so the first header has no gap above it.
        if (!TextUtils.isEmpty(item.showDate)) {
            timeLl.setVisibility(View.VISIBLE);
            if (helper.getLayoutPosition() == 0) {
                addView.setVisibility(View.GONE);
            } else {
                addView.setVisibility(View.VISIBLE);
            }
            timeTv.setText(item.showDate);
        } else {
            addView.setVisibility(View.GONE);
            timeLl.setVisibility(View.GONE);
        }
        // Read rows get the grey-tinted background and unread rows plain white, so the two states
        // differ at a glance.
        if (item.isRead()) {
            containerRl.setBackgroundColor(Color.parseColor("#FFF9F9F9"));
        } else {
            containerRl.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        StringBuilder stringBuilder = new StringBuilder();
        // -1 means no highlighted part
        int start = -1;
        int end = 0;
        // Types 1 and 2 build the user name followed by a fixed phrase; any other type leaves the
        // text empty, keeps start at -1 so no span is applied, and falls back to the like icon.
        switch (item.actionType) {
            case 1:
                stringBuilder.append(item.actionUserName).append("点赞了你的帖子");
                // The span starts right after the name and covers the phrase's first two
                // characters, e.g. a 3-character name gives start 3 and end 5; actionUserName must
                // be non-null here since length() is called on it.
                start = item.actionUserName.length();
                end = start + 2;
                tipsLogo.setImageResource(R.drawable.ic_community_favor);
                break;
            case 2:
                stringBuilder.append(item.actionUserName).append("回复了你的帖子");
                start = item.actionUserName.length();
                end = start + 2;
                tipsLogo.setImageResource(R.drawable.ic_community_reply);
                break;
            default:
                tipsLogo.setImageResource(R.drawable.ic_community_favor);
                break;
        }
        if (-1 != start) {
            ForegroundColorSpan resultStyleSpan1 = new ForegroundColorSpan(Color.parseColor("#FFFB4E4E"));
            SpannableString resultSpanString1 = new SpannableString(stringBuilder.toString());
            resultSpanString1.setSpan(resultStyleSpan1,
                    start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tipsTv.setText(resultSpanString1);
        } else {
            tipsTv.setText(stringBuilder.toString());
        }

        tipsTimeTv.setText(item.showTime);
    }
}
