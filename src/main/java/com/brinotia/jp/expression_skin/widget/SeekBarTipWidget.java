package com.brinotia.jp.expression_skin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 拖动条上方的数值气泡
 */
public class SeekBarTipWidget extends PopupWindow {

    private final TextView mTipTv;

    public SeekBarTipWidget(Context context) {
        super(context);
        mTipTv = new TextView(context);
        mTipTv.setGravity(Gravity.CENTER);
        mTipTv.setTextColor(Color.WHITE);
        mTipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 6);
        mTipTv.setPadding(padding, padding / 2, padding, padding / 2);
        mTipTv.setBackgroundColor(0xCC333333);
        setContentView(mTipTv);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
    }

    public void setTxt(String txt) {
        mTipTv.setText(txt);
    }
}
