/*
 * Shows a coupon pop-up built from an MdPopDiscountBean. onCreate fills the amount and threshold
 * labels, starts an expiry countdown and an optional auto-jump countdown, and wires the buttons.
 * Both timers are kept in fields so the dismiss listener can cancel them. Tapping the jump view,
 * or the auto-jump timer finishing, either routes to the coupon screen or opens a web page with
 * the url and token, then records click stats and dismisses. show() then makes the window
 * transparent and full width.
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
import com.galvono.jm.md.modle.MdPopDiscountBean;
import com.galvono.jm.md.util.JmmdCenter;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DateUtils;
import common.support.utils.ToastUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class MdDiscountDialog extends BaseDialog {

    private TextView mTitleTv;

    private TextView mCountTv;

    private TextView mDescTv;

    private TextView mNormalTv, mCountDownTv;

    /**
     * Expiry countdown timer, cancelled on dismiss.
     */
    private CountDownTimer timer;

    private View mJumpView;

    /**
     * Auto-jump timer. It stays null when the configured seconds are zero or negative.
     */
    private CountDownTimer mJumperTimer;

    private String url;
    private String token;
    private int couponId;

    private long validateHours;
    private int cut;
    private int threshold;

    /**
     * Copies the bean's values into fields, so reassigning the bean's fields later does not change
     * this dialog.
     */
    public MdDiscountDialog(Context context, MdPopDiscountBean popDiscount) {
        super(context);
        this.url = popDiscount.url;
        this.token = popDiscount.token;
        this.couponId = popDiscount.couponId;
        this.validateHours = popDiscount.validateHours;
        this.cut = popDiscount.cut;
        this.threshold = popDiscount.threshold;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_md_discount);

        CountUtil.doShow(4, 3379);
        mTitleTv = findViewById(R.id.id_title_iv);
        mCountTv = findViewById(R.id.id_count_tv);
        mDescTv = findViewById(R.id.id_desc_iv);
        mNormalTv = findViewById(R.id.id_btn_text_tv);
        mCountDownTv = findViewById(R.id.id_btn_countdown_text_tv);
        mJumpView = findViewById(R.id.id_go_to_md_center_ll);

        // The config flag only chooses which label is visible. The auto-jump timer below starts
        // whenever the configured seconds are positive, whichever label shows.
        boolean autoJump = ConfigUtils.openAutoJumpMDNew();
        if (autoJump) {
            mNormalTv.setVisibility(View.GONE);
            mCountDownTv.setVisibility(View.VISIBLE);
        } else {
            mNormalTv.setVisibility(View.VISIBLE);
            mCountDownTv.setVisibility(View.GONE);
        }
        long time = ConfigUtils.getAutoJumpMDNew();
        jumperCountDown(time);

        int cutYuan = 0;
        int thresholdYuan = 0;
        try {
            // Integer division truncates: cut 1050 gives 10, and threshold 9999 gives 99.
            cutYuan = cut/100;
            thresholdYuan = threshold/100;
        } catch (Exception e) {
        }
        // MessageFormat groups digits by locale, so 1000 shows as 1,000 in an English locale.
        mTitleTv.setText(MessageFormat.format("{0}元优惠券", cutYuan));
        mDescTv.setText(MessageFormat.format("(满{0}可用)",thresholdYuan));

        // Converts hours to milliseconds in long arithmetic: 24 hours gives 86,400,000 ms.
        long expiredDate = validateHours * 60 * 60 * 1000;
        countDown(expiredDate, mCountTv);

        mJumpView.setOnClickListener((v) -> {
            // A null or empty token routes to the coupon screen with from 1. Otherwise the url and
            // token are passed to the web page.
            if (TextUtils.isEmpty(token)) {
                ARouter.getInstance().build("/md/coupon").withInt("from", 1).navigation(getContext());
            } else {
                JmmdCenter.goSHMiaoPhoneWeb(getContext(), url, token);
            }


            // The click stats are recorded on both routes, for a tap and for the auto-jump click
            // alike.
            Map<String, String> map = new HashMap<>();
            map.put("from", "3");
            map.put("couponid", couponId + "");
            CountUtil.doClick(1, 3374, map);

            CountUtil.doClick(4, 3380);
            dismiss();
        });

        findViewById(R.id.ic_close_dialog).setOnClickListener((v) -> {
            // Closing still tells the user that the coupon was placed in their coupons.
            ToastUtils.showSafeToast(BaseApp.getContext(), "已放入我的优惠券中");
            dismiss();
        });

        // Cancels both timers so that no tick or auto-click runs after the dialog is gone.
        setOnDismissListener((d) -> {
            if (timer != null) {
                timer.cancel();
            }
            if (mJumperTimer != null) {
                mJumperTimer.cancel();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), by which point onCreate has set the content.
        adjustWindowStyle();
    }

    private void adjustWindowStyle() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        // A ColorDrawable with value 0 is fully transparent, so only the layout's own background
        // shows. The width is then stretched to match the parent.
        window.setBackgroundDrawable(new ColorDrawable(0));
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void countDown(long ms, TextView tv) {
        // Ticks once a second. Each tick rewrites the label with the remaining time, and finishing
        // disables the label.
        timer = new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText(MessageFormat.format("{0} 后失效", DateUtils.formatTime(millisUntilFinished, true)));
            }

            @Override
            public void onFinish() {
                tv.setEnabled(false);
            }
        };
        timer.start();
    }


    /**
     * Takes seconds; zero or negative turns auto-jump off. The label adds 1 so it never
     * reads 0S; 2500 ms remaining shows 3S.
     */
    private void jumperCountDown(long seconds) {
        if (seconds <= 0) {
            return;
        }
        long ms = seconds * 1000;
        mJumperTimer = new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips label updates while the dialog is not showing.
                if (!isShowing()) {
                    return;
                }

                if (mCountDownTv != null) {
                    mCountDownTv.setText(MessageFormat.format("马上使用({0}S)",millisUntilFinished / 1000 + 1));
                }

            }

            @Override
            public void onFinish() {
                if (!isShowing()) {
                    return;
                }
                if (mJumpView != null) {
                    // Performs the jump view's click, which navigates, records stats and dismisses
                    // just as a tap would.
                    mJumpView.performClick();
                }
            }
        };
        mJumperTimer.start();
    }
}
