/*
 * Builds the crop panel: init inflates the layout and wires every button to onClick, which
 * dispatches by view id. Close and confirm go to the shared ITopMenuListener, while rotate, the
 * three ratio buttons and revoke go to the crop listener as a CuttingOptions value. The three
 * ratio buttons act as a single-choice group whose highlighted look is kept in code by
 * setTextViewStyle, so each ratio click and resetCuttingView restyle all three. Both listeners are
 * optional and may be set at any time; a click that arrives with no listener set is dropped.
 */
package com.brinotia.jb.makeexpression.make.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

public class CuttingView extends LinearLayout implements View.OnClickListener {

    /**
     * Values passed to the crop listener; ONE_ONE, FOUR_THREE and THREE_FOUR are the only ones
     * that also move the ratio highlight, while ROTATE and REVOKE leave it as it is.
     */
    public enum CuttingOptions {
        ROTATE, ONE_ONE, FOUR_THREE, THREE_FOUR, REVOKE
    }

    /**
     * Kept as fields because the ratio click handlers and resetCuttingView restyle all three
     * together; the other buttons only need a click listener.
     */
    private TextView mOne2OneTv, mFour2ThreeTv, mThree2FourTv;

    private CuttingView.OnExpressionMakeMenuCuttingClickListener listener;

    public interface OnExpressionMakeMenuCuttingClickListener {
        void onOptionClick(CuttingView.CuttingOptions option);
    }

    public CuttingView(Context context) {
        super(context);
        init(context);
    }

    public CuttingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CuttingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private ITopMenuListener mTopMenuListener;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_expression_make_menu_cutting, this, true);

        setOrientation(LinearLayout.VERTICAL);
        // Consumes every touch on the panel background so that touches do not fall through to the
        // views beneath it.
        setOnTouchListener((v, event) -> true);
        setBackgroundResource(R.drawable.shape_menu_bottom_expression_make);

        mOne2OneTv = findViewById(R.id.id_menu_one_one_tv);
        mFour2ThreeTv = findViewById(R.id.id_menu_four_three_tv);
        mThree2FourTv = findViewById(R.id.id_menu_three_four_tv);

        findViewById(R.id.id_cutting_close_iv).setOnClickListener(this);
        findViewById(R.id.id_cutting_sure_iv).setOnClickListener(this);

        findViewById(R.id.id_menu_rotate_tv).setOnClickListener(this);
        mOne2OneTv.setOnClickListener(this);
        mFour2ThreeTv.setOnClickListener(this);
        mThree2FourTv.setOnClickListener(this);
        findViewById(R.id.id_menu_revoke_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id that matches none of the branches below falls through the chain and does
        // nothing.
        int i = v.getId();
        if (i == R.id.id_cutting_close_iv) {
            if (mTopMenuListener != null) {
                mTopMenuListener.onCloseClick();
            }

        } else if (i == R.id.id_cutting_sure_iv) {
            if (mTopMenuListener != null) {
                mTopMenuListener.onSureClick();
            }

        } else if (i == R.id.id_menu_rotate_tv) {
            if (listener != null) {
                listener.onOptionClick(CuttingView.CuttingOptions.ROTATE);
            }

        } else if (i == R.id.id_menu_one_one_tv) {
            if (listener != null) {
                listener.onOptionClick(CuttingView.CuttingOptions.ONE_ONE);
            }
            // The listener is told first, then the highlight moves: the chosen button gets its on
            // icon and highlight colour, and the other two get their off icons and default colour.
            setTextViewStyle(mOne2OneTv, R.drawable.ic_menu_prop_one_one_on, true);
            setTextViewStyle(mFour2ThreeTv, R.drawable.ic_menu_prop_four_three_off, false);
            setTextViewStyle(mThree2FourTv, R.drawable.ic_menu_prop_three_four_off, false);

        } else if (i == R.id.id_menu_four_three_tv) {
            if (listener != null) {
                listener.onOptionClick(CuttingView.CuttingOptions.FOUR_THREE);
            }
            setTextViewStyle(mOne2OneTv, R.drawable.ic_menu_prop_one_one_off, false);
            setTextViewStyle(mFour2ThreeTv, R.drawable.ic_menu_prop_four_three_on, true);
            setTextViewStyle(mThree2FourTv, R.drawable.ic_menu_prop_three_four_off, false);

        } else if (i == R.id.id_menu_three_four_tv) {
            if (listener != null) {
                listener.onOptionClick(CuttingView.CuttingOptions.THREE_FOUR);
            }
            setTextViewStyle(mOne2OneTv, R.drawable.ic_menu_prop_one_one_off, false);
            setTextViewStyle(mFour2ThreeTv, R.drawable.ic_menu_prop_four_three_off, false);
            setTextViewStyle(mThree2FourTv, R.drawable.ic_menu_prop_three_four_on, true);

        } else if (i == R.id.id_menu_revoke_tv) {
            if (listener != null) {
                listener.onOptionClick(CuttingView.CuttingOptions.REVOKE);
            }

        }
    }

    /**
     * Makes the 1:1 button the highlighted choice again without calling the crop listener, so the
     * caller must reset any crop state itself.
     */
    public void resetCuttingView() {
        setTextViewStyle(mOne2OneTv, R.drawable.ic_menu_prop_one_one_on, true);
        setTextViewStyle(mFour2ThreeTv, R.drawable.ic_menu_prop_four_three_off, false);
        setTextViewStyle(mThree2FourTv, R.drawable.ic_menu_prop_three_four_off, false);
    }

    public void setOnExpressionMakeMenuClickListener(CuttingView.OnExpressionMakeMenuCuttingClickListener listener) {
        this.listener = listener;
    }

    public void setTopMenuListener(ITopMenuListener mTopMenuListener) {
        this.mTopMenuListener = mTopMenuListener;
    }

    /**
     * Sets the button's top icon and its text colour; a null view is skipped, which covers an id
     * missing from the inflated layout.
     */
    private void setTextViewStyle(TextView v, int resId, boolean on) {
        if (v == null)
            return;

        // Zero for start, end and bottom clears those slots, so the button shows only the one top
        // icon.
        v.setCompoundDrawablesRelativeWithIntrinsicBounds(0, resId, 0, 0);

        if (on) {
            v.setTextColor(Color.parseColor("#7675FF"));
        } else {
            v.setTextColor(Color.parseColor("#333333"));
        }
    }

}
