/*
 * Builds the logged-in header for the user center. On each `setData` call it discards the previous
 * content and inflates an author layout or a plain user layout, depending on `isAuthor`. It then
 * looks up child views in the new content, fills them from the profile and stores the profile
 * fields in `UserUtils`. `showContent` and `updateAlpha` act on `contentLayout`, which exists only
 * after `setData` has run.
 */
package com.account.usercenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.R;
import com.account.ui.PersonalInfoV2Activity;
import com.account.usercenter.bean.UserInfoBean;
import com.account.usercenter.helper.UserCenterMonitorHelper;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.UserUtils;
import common.support.widget.PowerfulImageView;

import java.text.MessageFormat;

/**
 * 头部
 */
public class LoginView extends LinearLayout {

    /**
     * Current inflated child; replaced on every `setData` call.
     */
    public View contentView;

    private PowerfulImageView bgView;
    private NetImageView avatarView;
    private TextView nicknameView;
    private TextView titleView;
    private TextView descView;
    private TextView sendCountView;
    private TextView useSubjectCountView;
    private TextView useVoteCountView;

    /**
     * Null until `setData` runs, and stays null if the chosen layout has no view with that id.
     */
    public View contentLayout;
    private ImageView logoView;

    private View headLayout;

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates nothing, so the view stays empty until `setData` is called.
     */
    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setData(UserInfoBean data) {
        if (null == data) {
            return;
        }

        UserInfoBean.ProfileBean profileDto = data.profileDto;

        if (profileDto == null) {
            return;
        }

        // Removes the old content so repeated calls do not stack children; afterwards
        // `contentView` is null, so the block below always rebuilds.
        if (contentView != null) {
            removeView(contentView);
            contentView = null;
        }

        //表情作者的展示蛾不同！
        if (contentView == null) {

            // The count, title and logo fields are looked up only in the author layout and are
            // used only in the author branch further down.
            if (data.isAuthor()) {
                contentView = inflate(getContext(), R.layout.view_expression_author_login, null);
                sendCountView = contentView.findViewById(R.id.id_send_count_tv);
                useSubjectCountView = contentView.findViewById(R.id.id_use_subject_count_tv);

                titleView = contentView.findViewById(R.id.id_title_tv);
                logoView = contentView.findViewById(R.id.id_expression_author_logo);

                headLayout = contentView.findViewById(R.id.id_head_fl);
                useVoteCountView = contentView.findViewById(R.id.id_use_vote_count_tv);
            } else {
                contentView = inflate(getContext(), R.layout.view_user_login, null);
            }

            addView(contentView);
            contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // Replaces this view's own layout params with RelativeLayout params: full width and
            // wrapped height.
            setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            bgView = contentView.findViewById(R.id.id_user_info_bg_piv);
            avatarView = contentView.findViewById(R.id.id_head_niv);
            nicknameView = contentView.findViewById(R.id.id_username_tv);
            descView = contentView.findViewById(R.id.id_desc_tv);

            contentLayout = contentView.findViewById(R.id.id_expression_author_content_ll);

            // Both layouts are looked up for this id, and the result is used directly. The click
            // logs the settings event and then opens the personal info screen.
            contentView.findViewById(R.id.id_edit_info_tv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCenterMonitorHelper.clickSettingsEntry();
                    PersonalInfoV2Activity.start(getContext());
                }
            });
        }

        if (data.isAuthor()) {
            titleView.setText(profileDto.title);

            // MessageFormat formats a numeric argument with locale grouping, so 1234 may show as
            // "1,234".
            sendCountView.setText(MessageFormat.format("{0}", data.totalSendCount));
            useSubjectCountView.setText(MessageFormat.format("{0}", data.totalFavouriteCount));
            // Above 10000 shows "1W+". At exactly 10000 the formatted number is shown instead,
            // e.g. "10,000" in a locale that groups by thousands.
            if (data.vote > 10000) {
                useVoteCountView.setText("1W+");
            } else {
                useVoteCountView.setText(MessageFormat.format("{0}", data.vote));
            }
        }

        bgView.display(profileDto.background);

        avatarView.display(profileDto.avatar);
        nicknameView.setText(profileDto.nickname);

        // `TextUtils.equals` allows null, so only "0" gets the first icon; any other value,
        // including null, gets the second.
        if (TextUtils.equals("0", profileDto.gender)) {
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gender_00, 0);
        } else {
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gender_01, 0);
        }

        // A null or empty description hides the view with GONE, so it takes no space.
        if (TextUtils.isEmpty(profileDto.description)) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(profileDto.description);
        }

        // Caches the shown profile in `UserUtils`; the user id is turned into a string by
        // concatenation.
        UserUtils.setNickname(profileDto.nickname);
        UserUtils.setAuthorBg(profileDto.background);
        UserUtils.setPortrait(profileDto.avatar);
        UserUtils.setUserDescription(profileDto.description);
        UserUtils.setUserid(profileDto.userId + "");
    }

    /**
     * Does nothing before `setData` has found a content layout.
     */
    public void showContent() {
        if (contentLayout == null) {
            return;
        }

        contentLayout.setVisibility(View.VISIBLE);
    }

    private void updateAlpha(float alpha) {
        if (contentLayout == null) {
            return;
        }

        // Alpha above 0.3 is applied and shown, e.g. 0.5 gives half opacity. At 0.3 or below the
        // layout becomes INVISIBLE, which keeps its space.
        if (alpha > 0.3) {
            contentLayout.setAlpha(alpha);
            contentLayout.setVisibility(VISIBLE);
        } else {
            contentLayout.setVisibility(INVISIBLE);
        }
    }
}
