/*
 * Compact logged-in header that inflates a small layout and shows the profile nickname as its only
 * text.
 */
package com.account.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.bean.UserInfoBean;

public class LoginSmallView extends LinearLayout {
    private TextView titleView;

    public LoginSmallView(Context context) {
        this(context, null);
    }

    public LoginSmallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_small_login, this, true);
        titleView = findViewById(R.id.id_login_title_tv);
    }

    /**
     * Null data or a null profile leaves the previous text unchanged; a null nickname is passed
     * straight to `setText`.
     */
    public void setData(UserInfoBean data) {
        if (data == null) {
            return;
        }

        UserInfoBean.ProfileBean profileDto = data.profileDto;

        if (profileDto == null) {
            return;
        }

        titleView.setText(profileDto.nickname);
    }
}
