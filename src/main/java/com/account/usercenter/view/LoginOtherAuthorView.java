/*
 * Displays another user's profile card with a vote toggle, built from an inflated layout. Clicking
 * the vote icon sends a vote or cancel-vote request, chosen from the current `voted` flag. A
 * shared listener adds `userId` to the request params. On success it flips `voted`, moves
 * `voteCount` by one and redraws through `updateVoteState`. `voted`, `voteCount` and `userId` are
 * the state shared between the click handler, the listener callbacks and `bindData`, so `userId`
 * must be set before the first click.
 */
package com.account.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.bean.UserInfoBean;
import com.lzy.okgo.model.HttpParams;

import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;

import java.text.MessageFormat;

public class LoginOtherAuthorView extends LinearLayout {


    private ImageView logoView;

    public TextView titleView;
    public PowerfulImageView bgView;
    public NetImageView headView;
    public TextView usernameView;
    public TextView descView;

    private View headLayout;

    private TextView voteCountView;
    private ImageView voteIcon;

    /**
     * Local copy of the vote state; after a request succeeds it is adjusted by one, not reloaded.
     */
    public boolean voted;
    public int voteCount;
    /**
     * Sent as the "userId" param of every vote or cancel-vote request; public, so callers can set
     * it without `bindData`.
     */
    public String userId;

    public LoginOtherAuthorView(Context context) {
        this(context, null);
    }

    public LoginOtherAuthorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginOtherAuthorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_expression_other_author_login, this, true);

        titleView = findViewById(R.id.id_title_tv);
        bgView = findViewById(R.id.id_user_info_bg_piv);
        headView = findViewById(R.id.id_head_niv);
        usernameView = findViewById(R.id.id_username_tv);
        descView = findViewById(R.id.id_desc_tv);
        logoView = findViewById(R.id.id_expression_author_logo);

        headLayout = findViewById(R.id.id_head_fl);

        voteCountView = findViewById(R.id.id_vote_tv);
        voteIcon = findViewById(R.id.id_vote_iv);
        voteIcon.setOnClickListener(this::onVoteClick);
    }


    private void onVoteClick(View v) {
        // Captured before the request to choose between vote and cancel-vote; the success callback
        // later reads the live `voted` field instead.
        boolean voteAdd = !voted;

        NetUtils.OnGetNetDataListener listener = new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("userId", userId);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // Adjusts the count from the state at response time, e.g. voted false with count 5
                // becomes voted true with count 6.
                if (voted) {
                    voteCount--;
                } else {
                    voteCount++;
                }

                voted = !voted;
                updateVoteState(voted, voteCount);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                // On failure `voted` and `voteCount` stay as they were and the server message is
                // shown.
                ToastUtils.showSafeToast(getContext(), msg);
            }
        };

        if (voteAdd) {
            CQRequestTool.vote(getContext(), BaseResponse.class, listener);
        } else {
            CQRequestTool.cancelVote(getContext(), BaseResponse.class, listener);
        }
    }

    private void bindData(UserInfoBean data, String userId) {
        // A null bean or profile returns before anything is touched, so `userId` and the vote
        // state keep their previous values.
        if (null == data) {
            return;
        }

        UserInfoBean.ProfileBean profileDto = data.profileDto;

        if (profileDto == null) {
            return;
        }

        this.userId = userId;

        titleView.setText(profileDto.title);
        bgView.display(profileDto.background);
        headView.display(profileDto.avatar);
        usernameView.setText(profileDto.nickname);
        descView.setText(profileDto.description);
        voted = data.voted;
        voteCount = data.vote;

        updateVoteState(data.voted, data.vote);
    }

    /**
     * Only renders the values it is given and does not write the fields; callers keep `voted` and
     * `voteCount` in step. A count of 10001 shows "1W+", while 10000 still shows "10000".
     */
    public final void updateVoteState(boolean voted, int voteCount) {

        String c=String.valueOf(voteCount);
        if(voteCount>10000){
            c="1W+";
        }
        // Both branches set the same text; only the icon differs between the on and off states.
        if (!voted) {
            voteCountView.setText(MessageFormat.format("{0}", c));
            voteIcon.setImageResource(R.mipmap.ic_vote_off);
        } else {
            voteCountView.setText(MessageFormat.format("{0}", c));
            voteIcon.setImageResource(R.mipmap.ic_vote_on);
        }
    }

    /**
     * Picks the same endpoint as the click handler: vote when `vote` is true, otherwise
     * cancel-vote.
     */
    private void requestVote(boolean vote, NetUtils.OnGetNetDataListener listener) {

        if (vote) {
            CQRequestTool.vote(getContext(), BaseResponse.class, listener);
        } else {
            CQRequestTool.cancelVote(getContext(), BaseResponse.class, listener);
        }
    }
}
