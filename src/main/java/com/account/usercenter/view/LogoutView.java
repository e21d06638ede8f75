/*
 * Logged-out header that inflates its layout and reacts to a click on the whole view. The click
 * opens the login screen and logs the login entry, or opens the personal info screen when
 * `UserUtils` reports phone-code login.
 */
package com.account.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.account.R;
import com.account.ui.LoginV2Activity;
import com.account.ui.PersonalInfoV2Activity;
import com.account.usercenter.helper.UserCenterMonitorHelper;

import common.support.utils.UserUtils;

public class LogoutView extends LinearLayout {

    public LogoutView(Context context) {
        this(context, null);
    }

    public LogoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_logout, this, true);

        setOnClickListener(this::onViewClicked);
    }

    /**
     * Alpha above 0.3 is applied and shown; at 0.3 or below the view becomes INVISIBLE, which
     * keeps its layout space.
     */
    private void updateAlpha(float alpha) {
        if (alpha > 0.3) {
            setAlpha(alpha);
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    private void onViewClicked(View v) {
        handleClick();
    }

    private void handleClick() {
        // Starts the login screen first and then records the login entry event; the phone-code
        // branch records nothing.
        if (!UserUtils.isPhoneCodeLogin()) {
            LoginV2Activity.start(getContext());
            UserCenterMonitorHelper.clickLoginEntry();
        } else {
            PersonalInfoV2Activity.start(getContext());
        }
    }
}
