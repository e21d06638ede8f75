/*
 * Binds each CommentBean to one row of the item_album_comment layout. Each row shows an avatar,
 * the content text, a flag icon, a like count with a liked or unliked icon, and a title built from
 * the author's name plus, when present, the name being replied to. BaseQuickAdapter calls convert
 * for each row it shows. The static bindComment takes the holder and the bean as arguments and
 * runs the same steps in the same order.
 */
package com.qualavel.duoduo.square.authAlbum.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.mode.CommentBean;

import common.support.thrid.img.widget.NetImageView;

import java.text.MessageFormat;

/**
 * The row layout is fixed in the constructor and the adapter keeps no other state, so what a row
 * shows depends only on the bean passed to convert.
 */
public class CommentAdapter extends BaseQuickAdapter<CommentBean,BaseViewHolder> {

    public CommentAdapter() {
        super(R.layout.item_album_comment);
    }

    @Override
    public void convert(BaseViewHolder helper, CommentBean item) {
        // These view ids are registered with the holder so BaseQuickAdapter passes taps on the
        // comment body and the like count to its child click listener, and long presses on the
        // body to its child long-click listener.
        helper.addOnClickListener(R.id.id_comment_container_ll, R.id.id_likes_tv);
        helper.addOnLongClickListener(R.id.id_comment_container_ll);
        NetImageView headView = helper.getView(R.id.id_head_view);
        headView.displayWithDefaultCircleHolder(item.userAvatar, helper.getAdapterPosition());
        TextView mTitleTv = helper.getView(R.id.id_title_tv);
        TextView mContentTv = helper.getView(R.id.id_content_tv);
        mContentTv.setText(item.content);
        ImageView godFlagIv = helper.getView(R.id.id_comment_flag_iv);
        // Both branches set visibility explicitly because a reused row view may still show the
        // flag from the comment it displayed before.
        if (item.isGodFlag) {
            godFlagIv.setVisibility(View.VISIBLE);
        } else {
            godFlagIv.setVisibility(View.GONE);
        }
        TextView mLikeTv = helper.getView(R.id.id_likes_tv);
        // Likes above 10000 get fixed text, negative counts are clamped to "0", and 0 to 10000 go
        // through MessageFormat. MessageFormat applies locale number formatting, so in an English
        // locale 1234 is shown as "1,234", while 10000 still takes the last branch.
        if (item.likes > 10000) {
            mLikeTv.setText("");
        } else if(item.likes < 0) {
            mLikeTv.setText("0");
        }else {
            mLikeTv.setText(MessageFormat.format("{0}", item.likes));
        }
        if (item.isLike) {
            // Only the left drawable slot is used; passing 0 for the other three sides clears any
            // icon a reused view had there.
            mLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_community_like, 0, 0, 0);
            mLikeTv.setTextColor(Color.parseColor(""));
        } else {
            mLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_community_dis_like, 0, 0, 0);
            mLikeTv.setTextColor(Color.parseColor(""));
        }
        String replayName = item.replyUserName;
        String userName = item.userName;
        // TextUtils.isEmpty treats null and "" the same, so a missing name gives length 0 here
        // instead of a NullPointerException on length().
        int replayLength = !TextUtils.isEmpty(replayName) ? replayName.length() : 0;
        int userNameLen = !TextUtils.isEmpty(userName) ? userName.length() : 0;
        // Without an author name the whole title view is hidden, even when a reply name is
        // present.
        if (userNameLen > 0) {
            mTitleTv.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            // Each span's range is an offset from userNameLen. With a 3-character author and a
            // 5-character reply name, the ranges are 0–3, 3–7 and 7–12, so the middle span always
            // covers the four characters after the author name.
            if(replayLength > 0){
                sb.append(userName).append("").append(replayName).append(":");
                SpannableString spannableStr = new SpannableString(sb.toString());
                spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("")),0,userNameLen,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("")),userNameLen,userNameLen + 4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("")),userNameLen + 4,userNameLen + 4 + replayLength,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTitleTv.setText(spannableStr);
            }else {
                // Without a reply target the title is only the author name, coloured across its
                // full length.
                sb.append(userName);
                SpannableString spannableStr = new SpannableString(sb.toString());
                spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("")),0,userNameLen,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTitleTv.setText(spannableStr);
            }
        } else {
            mTitleTv.setVisibility(View.GONE);
        }
    }
    /**
     * Takes the holder and the bean as explicit arguments instead of being called by the adapter,
     * and sets the same listeners, avatar, flag, like text, icon and title as convert.
     */
    private static void bindComment(BaseViewHolder holder, CommentBean commentBean){
        holder.addOnClickListener(R.id.id_comment_container_ll, R.id.id_likes_tv);
        holder.addOnLongClickListener(R.id.id_comment_container_ll);
        NetImageView headView = holder.getView(R.id.id_head_view);
        headView.displayWithDefaultCircleHolder(commentBean.userAvatar, holder.getAdapterPosition());
        TextView mTitleTv = holder.getView(R.id.id_title_tv);
        TextView mContentTv = holder.getView(R.id.id_content_tv);
        mContentTv.setText(commentBean.content);
        ImageView godFlagIv = holder.getView(R.id.id_comment_flag_iv);
        if (commentBean.isGodFlag) {
            godFlagIv.setVisibility(View.VISIBLE);
        } else {
            godFlagIv.setVisibility(View.GONE);
        }
        TextView mLikeTv = holder.getView(R.id.id_likes_tv);
        if (commentBean.likes > 10000) {
            mLikeTv.setText("");
        } else if(commentBean.likes < 0) {
            mLikeTv.setText("0");
        }else {
            mLikeTv.setText(MessageFormat.format("{0}", commentBean.likes));
        }
        if (commentBean.isLike) {
            mLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_community_like, 0, 0, 0);
            mLikeTv.setTextColor(Color.parseColor(""));
        } else {
            mLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_community_dis_like, 0, 0, 0);
            mLikeTv.setTextColor(Color.parseColor(""));
        }
        String replayName = commentBean.replyUserName;
        String userName = commentBean.userName;
        int replayLength = !TextUtils.isEmpty(replayName) ? replayName.length() : 0;
        int userNameLen = !TextUtils.isEmpty(userName) ? userName.length() : 0;
        if (userNameLen > 0) {
            mTitleTv.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            if(replayLength > 0){
                sb.append(userName).append("").append(replayName).append(":");
                SpannableString spannableStr = new SpannableString(sb.toString());
                spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("")),0,userNameLen,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("")),userNameLen,userNameLen + 4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("")),userNameLen + 4,userNameLen + 4 + replayLength,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTitleTv.setText(spannableStr);
            }else {
                sb.append(userName);
                SpannableString spannableStr = new SpannableString(sb.toString());
                spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("")),0,userNameLen,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTitleTv.setText(spannableStr);
            }
        } else {
            mTitleTv.setVisibility(View.GONE);
        }
    }
}
