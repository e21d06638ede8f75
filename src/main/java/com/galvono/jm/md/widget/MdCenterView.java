/*
 * Header card with two entries, md center and coupons, each gated behind LoginGuideDialog before
 * routing. The count labels stay hidden from init until showData fills them from a
 * BalanceCouponCountBean, and showLogout hides them again. showGuide anchors an MdCenterPop,
 * created once and reused, just above the center container.
 */
package com.galvono.jm.md.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvono.jm.md.R;
import com.galvono.jm.md.modle.BalanceCouponCountBean;
import com.galvono.jm.md.view.MdCenterPop;

import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;

import java.text.MessageFormat;

public class MdCenterView extends LinearLayout {

    private TextView mCenterCountTv;
    private TextView mCenterCouponTv;
    private MdCenterPop mdCenterPop;
    private View mCenterContainerView;

    public MdCenterView(Context context) {
        this(context, null, -1);
    }

    public MdCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MdCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_md_center, this, true);

        mCenterCountTv = findViewById(R.id.id_md_center_count_tv);
        mCenterCouponTv = findViewById(R.id.id_md_coupon_count_tv);
        mCenterContainerView = findViewById(R.id.id_md_center_ll);

        // Calls CountUtil.doClick, then routes to /md/center with APP_MD_FROM 1 only from
        // onLoginSuccess; a failed login does nothing.
        mCenterContainerView.setOnClickListener(v -> {
            CountUtil.doClick(4, 3362);

            LoginGuideDialog.showLoginDialog(getContext(), 3,new LoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    ARouter.getInstance().build("/md/center")
                            .withInt("APP_MD_FROM", 1)
                            .navigation(getContext());
                }

                @Override
                public void onLoginFail() {

                }
            });
        });

        // Same pattern for coupons, using the overload without the extra 3 argument and routing to
        // /md/coupon without extras.
        findViewById(R.id.id_md_coupon_ll).setOnClickListener(v -> {

            CountUtil.doClick(4, 3370);

           LoginGuideDialog.showLoginDialog(getContext(), new LoginResultListener() {
               @Override
               public void onLoginSuccess() {
                   ARouter.getInstance().build("/md/coupon")
                           .navigation(getContext());
               }

               @Override
               public void onLoginFail() {

               }
           });
        });

        // Hidden until showData runs, so no number shows before the balance arrives or while
        // logged out.
        mCenterCountTv.setVisibility(GONE);
        mCenterCouponTv.setVisibility(GONE);
    }

    public void showData(BalanceCouponCountBean data) {
        // A null bean leaves the labels as they are, whether hidden or showing earlier values.
        if (data == null) {
            return;
        }

        // If these fields are numeric, MessageFormat applies locale grouping, so a balance of
        // 12345 shows as 12,345 in an English locale.
        mCenterCountTv.setText(MessageFormat.format("{0}", data.beanBalance));
        mCenterCouponTv.setText(MessageFormat.format("{0}", data.couponCount));

        mCenterCountTv.setVisibility(VISIBLE);
        mCenterCouponTv.setVisibility(VISIBLE);
    }

    public void showLogout() {

        if (mCenterCountTv == null) {
            return;
        }
        mCenterCountTv.setVisibility(GONE);
        mCenterCouponTv.setVisibility(GONE);
    }

    public void showGuide() {

        if (mCenterContainerView == null) {
            return;
        }
        if (mdCenterPop == null) {
            mdCenterPop = new MdCenterPop(getContext());
        }

        int[] location = new int[2];
        mCenterContainerView.getLocationOnScreen(location);

        // Screen coordinates from getLocationOnScreen suit showAtLocation with NO_GRAVITY, whose
        // offsets count from the window's top-left. x is fixed at dip2px(15), and y lifts the
        // popup above the container: a container top of 600 px with dip2px(33) giving 99 places it
        // at 501.
        mdCenterPop.showAtLocation(mCenterContainerView, Gravity.NO_GRAVITY, DisplayUtil.dip2px(15), location[1] - DisplayUtil.dip2px(33));
    }
}
