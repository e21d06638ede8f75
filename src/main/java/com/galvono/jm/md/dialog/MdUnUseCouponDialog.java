/*
 * Shows a coupon already issued to the user, with its amount and spending threshold, after the
 * amounts are divided by 100. Closing shows a toast and dismisses. The action button opens a web
 * page when both url and token are set through setJumpData; otherwise it navigates to the
 * /md/coupon route and records a click with the coupon id. setData writes into views found in
 * onCreate, so it must be called after the dialog has been shown.
 */
package com.galvono.jm.md.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvono.jm.md.R;
import com.galvono.jm.md.util.JmmdCenter;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.text.MessageFormat;
import java.util.HashMap;

public class MdUnUseCouponDialog extends BaseDialog {

    private TextView mTitleTv;
    private TextView mCountTv;
    private int couponId;
    private String url;
    private String token;

    public MdUnUseCouponDialog(Context context) {
        super(context);
    }

    /**
     * Integer division drops the remainder, e.g. beans 1050 shows 10 and beans2 5000 shows 50; id
     * is kept only for the click statistics.
     */
    public void setData(int beans, int beans2, int id) {
        int money = 0;
        int enoughMoney = 0;
        try {
            money = beans / 100;
            enoughMoney = beans2 / 100;
        } catch (Exception e) {
        }
        this.couponId = id;
        mTitleTv.setText(MessageFormat.format("{0}元优惠券", money));
        mCountTv.setText(MessageFormat.format("(满{0}可用)", enoughMoney));
    }

    public void setJumpData(String url, String token) {
        this.url = url;
        this.token = token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_md_unuse_coupon);

        mTitleTv = findViewById(R.id.id_title_iv);
        mCountTv = findViewById(R.id.id_desc_iv);

        findViewById(R.id.ic_close_dialog).setOnClickListener(v -> {
            ToastUtils.showSafeToast(BaseApp.getContext(), "已放入我的优惠券中");
            dismiss();
        });

        findViewById(R.id.id_go_to_user_tv).setOnClickListener(v -> {
            // The web page needs both values; if either is empty the in-app coupon route is used
            // instead.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(token)) {
                JmmdCenter.goSHMiaoPhoneWeb(getContext(), url, token);
            } else {
                ARouter.getInstance().build("/md/coupon")
                        .withInt("from", 1)
                        .navigation(getContext());

                // The click event is recorded only on the route path, not for the web page.
                HashMap<String, String> map = new HashMap<>();
                map.put("coupon id", couponId + "");
                CountUtil.doClick(4, 3368, map);
            }
            // Runs after either path, so the dialog always closes on this button.
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        // Styling follows super.show(), which creates the content on first display, then clears
        // the background and stretches the window to full width.
        adjustWindowStyle();
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0));
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }
}
