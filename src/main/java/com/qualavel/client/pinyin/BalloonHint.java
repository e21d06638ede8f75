package com.qualavel.client.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 按键气泡：按下按键时在按键上方显示按键文字或图标；长按多功能键时显示一排可滑动选择的字符。
 * 位置以键盘容器（parent）的左上角为原点，显示、移动和关闭都可以延时。
 */
public class BalloonHint extends PopupWindow {
    private final View mParent;
    private final BalloonView mBalloonView;
    private final int[] mParentLocationInWindow = new int[2];
    private final int[] mPendingLocation = new int[2];
    private int mPendingWidth;
    private int mPendingHeight;
    private boolean mForceDismiss;

    private final Runnable mShowAction = new Runnable() {
        @Override
        public void run() {
            if (mParent.getWindowToken() == null) {
                return;
            }
            mParent.getLocationInWindow(mParentLocationInWindow);
            showAtLocation(mParent, Gravity.LEFT | Gravity.TOP,
                    mParentLocationInWindow[0] + mPendingLocation[0],
                    mParentLocationInWindow[1] + mPendingLocation[1]);
        }
    };

    private final Runnable mUpdateAction = new Runnable() {
        @Override
        public void run() {
            mParent.getLocationInWindow(mParentLocationInWindow);
            update(mParentLocationInWindow[0] + mPendingLocation[0],
                    mParentLocationInWindow[1] + mPendingLocation[1], mPendingWidth, mPendingHeight);
        }
    };

    private final Runnable mDismissAction = new Runnable() {
        @Override
        public void run() {
            mForceDismiss = false;
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public BalloonHint(Context context, View parent) {
        super(context);
        mParent = parent;
        mBalloonView = new BalloonView(context);
        setContentView(mBalloonView);
        setBackgroundDrawable(null);
        setClippingEnabled(false);
        setTouchable(false);
    }

    public void setBalloonBackground(Drawable drawable) {
        mBalloonView.setBackground(drawable);
    }

    public void setBalloonLongPressBg(Drawable drawable) {
        mBalloonView.setBackground(drawable);
    }

    public void setBalloonConfig(Drawable icon, int width, int height) {
        mBalloonView.setIcon(icon);
        setSize(width, height);
    }

    public void setBalloonConfig(String label, float textSize, boolean textBold, int textColor,
                                 int width, int height, Typeface typeface) {
        mBalloonView.setTextConfig(label, textSize, textBold, textColor, typeface);
        setSize(width, height);
    }

    /**
     * 长按多功能键：一排字符，第一个选中。
     */
    public void setBalloonLongPressStrs(int width, int height, ArrayList<String> strs) {
        mBalloonView.setLongPressStrs(strs);
        setSize(width, height);
    }

    private void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
        mPendingWidth = width;
        mPendingHeight = height;
    }

    public void showLongPressView(int[] location, Typeface typeface) {
        mBalloonView.mPaint.setTypeface(typeface);
        mForceDismiss = true;
        delayedShow(0, location);
    }

    /**
     * 选中项左右移动 num 格，超出两端时停在端点。
     */
    public void executeSwiping(int num) {
        mBalloonView.moveSelection(num);
    }

    public String getSelectL() {
        return mBalloonView.selected();
    }

    public void dismissLongPressView() {
        mBalloonView.setLongPressStrs(null);
        delayedDismiss(0);
    }

    public boolean needForceDismiss() {
        return mForceDismiss;
    }

    public void delayedShow(long delay, int[] location) {
        cancelPending();
        mPendingLocation[0] = location[0];
        mPendingLocation[1] = location[1];
        if (isShowing()) {
            mParent.postDelayed(mUpdateAction, delay);
        } else {
            mParent.postDelayed(mShowAction, delay);
        }
    }

    public void delayedUpdate(long delay, int[] location, int width, int height) {
        cancelPending();
        mPendingLocation[0] = location[0];
        mPendingLocation[1] = location[1];
        mPendingWidth = width;
        mPendingHeight = height;
        mParent.postDelayed(mUpdateAction, delay);
    }

    public void delayedDismiss(long delay) {
        cancelPending();
        if (delay <= 0) {
            mDismissAction.run();
        } else {
            mParent.postDelayed(mDismissAction, delay);
        }
    }

    private void cancelPending() {
        mParent.removeCallbacks(mShowAction);
        mParent.removeCallbacks(mUpdateAction);
        mParent.removeCallbacks(mDismissAction);
    }

    /**
     * 气泡内容：图标、一段文字，或长按时的一排字符（选中的一个加粗放大）。
     */
    public static class BalloonView extends View {
        final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Drawable mIcon;
        private String mLabel;
        private List<String> mStrs;
        private int mSelected;

        public BalloonView(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        public void setIcon(Drawable icon) {
            mIcon = icon;
            mLabel = null;
            mStrs = null;
            invalidate();
        }

        public void setTextConfig(String label, float textSize, boolean textBold, int textColor, Typeface typeface) {
            mIcon = null;
            mStrs = null;
            mLabel = label;
            mPaint.setTextSize(textSize);
            mPaint.setFakeBoldText(textBold);
            mPaint.setColor(textColor);
            if (typeface != null) {
                mPaint.setTypeface(typeface);
            }
            invalidate();
        }

        void setLongPressStrs(List<String> strs) {
            mIcon = null;
            mLabel = null;
            mStrs = strs;
            mSelected = 0;
            invalidate();
        }

        void moveSelection(int num) {
            if (mStrs == null || mStrs.isEmpty()) {
                return;
            }
            mSelected = Math.max(0, Math.min(mStrs.size() - 1, mSelected + num));
            invalidate();
        }

        String selected() {
            return mStrs == null || mStrs.isEmpty() ? null : mStrs.get(mSelected);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            if (mIcon != null) {
                int left = (width - mIcon.getIntrinsicWidth()) / 2;
                int top = (height - mIcon.getIntrinsicHeight()) / 2;
                mIcon.setBounds(left, top, left + mIcon.getIntrinsicWidth(), top + mIcon.getIntrinsicHeight());
                mIcon.draw(canvas);
            } else if (mLabel != null) {
                float y = height / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
                canvas.drawText(mLabel, width / 2f, y, mPaint);
            } else if (mStrs != null && !mStrs.isEmpty()) {
                float cell = width / (float) mStrs.size();
                float textSize = mPaint.getTextSize() > 0 ? mPaint.getTextSize() : height / 2f;
                for (int i = 0; i < mStrs.size(); i++) {
                    mPaint.setTextSize(i == mSelected ? textSize * 1.2f : textSize);
                    mPaint.setFakeBoldText(i == mSelected);
                    float y = height / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
                    canvas.drawText(mStrs.get(i), cell * i + cell / 2, y, mPaint);
                }
                mPaint.setTextSize(textSize);
            }
        }
    }
}
