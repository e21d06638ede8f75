/*
 * Seek bar that is its own change listener and shows a SeekBarTipWidget popup above the thumb
 * while a finger is down, moving it with the progress and labelling it with a prefix plus the
 * current value. The popup's content is measured once in init, and those measured sizes drive
 * every position calculation. Only the final value goes to the OnSeekListener, when tracking
 * stops.
 */
package com.brinotia.jp.expression_skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import common.support.utils.DisplayUtil;

public class SeekBarPopWidget extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private SeekBarTipWidget mWindow;
    private String mPreTxt = "模糊值 ";

    private int xOffset = -DisplayUtil.dip2px(16);
    private int mYLocationOffset = DisplayUtil.dip2px(3);

    public SeekBarPopWidget(Context context) {
        super(context);
        init(context);
    }

    public SeekBarPopWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarPopWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOnSeekBarChangeListener(this);
        mWindow = new SeekBarTipWidget(context);
        mWindow.getContentView().measure(
                makeDropDownMeasureSpec(mWindow.getWidth()),
                makeDropDownMeasureSpec(mWindow.getHeight()));
    }

    public void setPreTxt(String preTxt) {
        mPreTxt = preTxt;
    }

    private void showPopup() {
        float x = getXPosition(getProgress(), mWindow.getContentView());
        // showAsDropDown places the popup below the anchor, so this offset lifts it by the bar's
        // height, its own height and 3 dp to sit just above the bar.
        int y = -(getHeight() + mWindow.getContentView().getMeasuredHeight() + mYLocationOffset);
        try {
            mWindow.showAsDropDown(SeekBarPopWidget.this, (int) x, y);
        } catch (Exception e) {
        }
    }

    private void hidePop() {
        if (mWindow != null && mWindow.isShowing())
            mWindow.dismiss();
    }

    /**
     * A window size of WRAP_CONTENT is measured without constraint; any other value is taken as an
     * exact size.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * Maps progress across the track width less 32 dp, then centres the popup and shifts it by
     * xOffset; e.g. width 1000 px, 32 dp = 96 px, max 100, progress 50, popup 200 px wide and
     * xOffset -48 px give 452 - (100 - 48) = 400.
     */
    private float getXPosition(int progress, View contentView) {
        // 再根据当前进度滑动x轴
        float x = (progress * ((float) getWidth() - DisplayUtil.dip2px(32)) / getMax() - (contentView.getMeasuredWidth() / 2f + xOffset));
        return x;
    }

    private boolean mIsDown = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsDown = true;
                showPopup();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDown = false;
                hidePop();
                break;
        }
        // The event always reaches SeekBar, so the thumb still follows the touch.
        return super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mIsDown) {
            showPopup();
        }
        // Position and text are updated on every change, including changes not made by touch.
        float x = getXPosition(getProgress(), mWindow.getContentView());
        int y = -(getHeight() + mWindow.getContentView().getMeasuredHeight() + mYLocationOffset);
        mWindow.update(this, (int) x, y, mWindow.getWidth(), mWindow.getHeight());
        mWindow.setTxt(mPreTxt + getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            mListener.onSeek(getProgress());
        }
    }

    public interface OnSeekListener {
        void onSeek(int progress);
    }

    private OnSeekListener mListener;

    /**
     * 设置滑动监听
     */
    public void setOnSeekListener(OnSeekListener listener) {
        mListener = listener;
    }
}
