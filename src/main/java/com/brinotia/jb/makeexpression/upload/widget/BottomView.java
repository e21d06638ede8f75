/*
 * Shows two text tabs, phone album and my template, and keeps exactly one of them styled as active
 * (dark and fake-bold) while the other is drawn in translucent black. The phone album tab starts
 * active. A tap first notifies the IBottomClickListener, if one is set, and then restyles both
 * tabs. Tapping the tab that is already active therefore calls the listener again without changing
 * the look.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

public class BottomView extends LinearLayout {

    private TextView mPhoneAlumTv;
    private TextView mMyTemplateTv;
    /**
     * Public, and also settable through setOnBottomClickListener; while it is null, taps only
     * restyle the tabs.
     */
    public IBottomClickListener mBottomClickListener;

    public BottomView(Context context) {
        super(context);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_view, this, true);
        setHorizontalGravity(Gravity.NO_GRAVITY);
        mPhoneAlumTv = findViewById(R.id.id_phone_alum_tv);
        mMyTemplateTv = findViewById(R.id.id_my_template_tv);
        setTextStatus(mPhoneAlumTv, true);
        setTextStatus(mMyTemplateTv, false);
        mPhoneAlumTv.setOnClickListener(v -> {
            if (mBottomClickListener != null) {
                mBottomClickListener.onPhoneAlumClick();
            }
            setTextStatus(mPhoneAlumTv, true);
            setTextStatus(mMyTemplateTv, false);

        });
        mMyTemplateTv.setOnClickListener(v -> {
            if (mBottomClickListener != null) {
                mBottomClickListener.onMyTemplateClick();
            }
            setTextStatus(mMyTemplateTv, true);
            setTextStatus(mPhoneAlumTv, false);
        });
    }

    /**
     * Fake bold is set on the TextView's own TextPaint, so it stays until this method is called
     * again. The same call both sets and clears bold through isBold.
     */
    private void setTextStatus(TextView textView, boolean isBold) {
        TextPaint tp = textView.getPaint();
        if (isBold) {
            textView.setTextColor(Color.parseColor("#3D3B3F"));
            tp.setFakeBoldText(isBold);
        } else {
            textView.setTextColor(Color.parseColor("#80000000"));
            tp.setFakeBoldText(isBold);
        }
    }

    public void setOnBottomClickListener(IBottomClickListener bottomClickListener) {
        mBottomClickListener = bottomClickListener;
    }

    public interface IBottomClickListener {

        void onPhoneAlumClick();

        void onMyTemplateClick();
    }
}
