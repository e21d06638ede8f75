/*
 * Compact logged-out entry that inflates a small layout and makes the whole view clickable. When
 * `UserUtils` reports phone-code login, a click only records a count event. Otherwise it records a
 * different event and opens the login screen.
 */
package com.account.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.account.R;
import com.account.ui.LoginV2Activity;

import common.support.utils.CountUtil;
import common.support.utils.UserUtils;

public class LogoutSmallView extends LinearLayout {

    public LogoutSmallView(Context context) {
        this(context, null);
    }

    public LogoutSmallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoutSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_small_logout, this, true);

        // The listener is set on this container, so a tap anywhere in the inflated layout triggers
        // it.
        setOnClickListener(this::onItemClicked);
    }

    /**
     * Follows the same branching as the click handler below.
     */
    private void openLoginPage() {
        if (UserUtils.isPhoneCodeLogin()) {
            CountUtil.doShow(4, 2046);
        } else {
            CountUtil.doShow(4, 2047);
            LoginV2Activity.start(getContext());
        }

    }

    private void onItemClicked(View v) {
        // In phone-code login mode no screen is opened; only the count event is recorded.
        if (UserUtils.isPhoneCodeLogin()) {
            CountUtil.doShow(4, 2046);
        } else {
            CountUtil.doShow(4, 2047);
            LoginV2Activity.start(getContext());
        }
    }
}
