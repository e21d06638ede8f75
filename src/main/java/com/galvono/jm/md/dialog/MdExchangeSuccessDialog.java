/*
 * Shows a pop-up after a coupon exchange, with a plain use button and a countdown variant that
 * forwards to it. The coupon id comes through the constructor. setData supplies the url and token,
 * which the click listener reads only when clicked. The use action routes to the coupon screen
 * when the token is empty; otherwise it opens a web page and records a stat. Both routes then
 * record a second click stat and dismiss. An optional timer performs the use click automatically
 * and is cancelled on dismiss.
 */
package com.galvono.jm.md.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvono.jm.md.R;
import com.galvono.jm.md.util.JmmdCenter;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class MdExchangeSuccessDialog extends BaseDialog {

    private TextView mNormalTv;

    private TextView mCountdownTv;

    /**
     * Auto-use timer. It stays null when the configured seconds are zero or negative.
     */
    private CountDownTimer mJumperTimer;

    private String url, token;
    private int couponId;

    public MdExchangeSuccessDialog(Context context, int couponId) {
        super(context);
        this.couponId = couponId;
    }

    /**
     * Without this call, url and token stay null and the use click takes the coupon screen route.
     */
    public void setData(String url, String token) {
        this.url = url;
        this.token = token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_md_exchange_success);

        mNormalTv = findViewById(R.id.id_use_tv);
        mCountdownTv = findViewById(R.id.id_countdown_use_tv);
        // The countdown label forwards taps to the plain button, so both share the listener set
        // below.
        mCountdownTv.setOnClickListener(v -> {
            mNormalTv.performClick();
        });

        // This only picks which label is visible. The timer starts on its own whenever the
        // configured seconds are positive.
        boolean autoJump = ConfigUtils.openAutoJumpMDGet();
        if (autoJump) {
            mNormalTv.setVisibility(View.GONE);
            mCountdownTv.setVisibility(View.VISIBLE);
        } else {
            mNormalTv.setVisibility(View.VISIBLE);
            mCountdownTv.setVisibility(View.GONE);
        }

        long time = ConfigUtils.getAutoJumpMDGet();
        jumperCountDown(time);

        mNormalTv.setOnClickListener((v) -> {
            if (TextUtils.isEmpty(token)) {
                ARouter.getInstance().build("/md/coupon").withInt("from", 1).navigation(getContext());
            } else {
                JmmdCenter.goSHMiaoPhoneWeb(getContext(), url, token);

                // This stat is recorded only on the web route, with from set to 1.
                Map<String, String> map = new HashMap<>();
                map.put("from", "1");
                map.put("couponid", couponId + "");
                CountUtil.doClick(1, 3374, map);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("coupon id", couponId + "");
            CountUtil.doClick(4, 3368, params);
            dismiss();
        });

        findViewById(R.id.ic_close_dialog).setOnClickListener((v) -> {
            ToastUtils.showSafeToast(BaseApp.getContext(), "已放入我的优惠券中");
            dismiss();
        });

        // Cancelling here stops the timer from clicking after the dialog is dismissed.
        setOnDismissListener((d) -> {
            if (mJumperTimer != null) {
                mJumperTimer.cancel();
            }
        });
    }

    /**
     * Takes seconds; zero or negative turns auto-use off. The label adds 1, so 2500 ms
     * remaining shows 3S.
     */
    private void jumperCountDown(long seconds) {
        if (seconds <= 0) {
            return;
        }
        long ms = seconds * 1000;
        mJumperTimer = new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isShowing()) {
                    return;
                }

                if (mCountdownTv != null) {
                    mCountdownTv.setText(MessageFormat.format("马上使用({0}S)",millisUntilFinished / 1000 + 1));
                }

            }

            @Override
            public void onFinish() {
                if (!isShowing()) {
                    return;
                }
                if (mNormalTv != null) {
                    // performClick runs the use listener even when this button is hidden, which is
                    // the case when the countdown label is showing.
                    mNormalTv.performClick();
                }
            }
        };
        mJumperTimer.start();
    }

    @Override
    public void show() {
        super.show();
        adjustWindowStyle();
    }

    /**
     * Clears the window background with a transparent drawable and stretches the window to full
     * width after show.
     */
    private void adjustWindowStyle() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0));
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
