/*
 * Offers a coupon in exchange for a number of points, showing amount, threshold and cost once
 * setDesc is called after the dialog has been shown. The dialog does no exchange itself: the
 * action area forwards a click with value 0 to the listener set by setOnUseClickListener, then
 * dismisses. Closing simply dismisses without calling the listener.
 */
package com.galvono.jm.md.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvono.jm.md.R;
import com.galvono.jm.md.widget.IMdClickListener;

import common.support.base.BaseDialog;
import common.support.widget.ViewOnClickListener;

import java.text.MessageFormat;

public class MdUseCouponDialog extends BaseDialog {

    private TextView mTitleTv;
    private TextView mCountTv;
    private TextView mBtnTv;
    private IMdClickListener listener;

    public MdUseCouponDialog(Context context) {
        super(context);
    }

    /**
     * Price and threshold use integer division by 100, e.g. price 2000 and enoughPrice 5000 show
     * 20 and 50; useCost is shown unchanged.
     */
    public void setDesc(int price, int enoughPrice, int useCost) {

        int newMoney = 0;
        int enoughMoney = 0;
        try {
            newMoney = price / 100;
            enoughMoney = enoughPrice / 100;
        } catch (Exception e) {
        }

        mTitleTv.setText(MessageFormat.format("{0}元优惠券", newMoney));
        mCountTv.setText(MessageFormat.format("满{0}可用", enoughMoney));
        mBtnTv.setText(MessageFormat.format("使用{0}个萌豆兑换", useCost));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_md_use_coupon);

        mTitleTv = findViewById(R.id.id_title_iv);
        mCountTv = findViewById(R.id.id_desc_iv);
        mBtnTv = findViewById(R.id.id_btn_text_tv);

        findViewById(R.id.ic_close_dialog).setOnClickListener(v -> dismiss());

        findViewById(R.id.id_go_to_md_center_ll).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // With no listener set the click only dismisses the dialog.
                if (listener != null) listener.onClick(0);
                dismiss();
            }
        });
    }

    public void setOnUseClickListener(IMdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Styling follows super.show(), which creates the content on first display, then makes the
        // window background transparent and full width.
        super.show();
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
