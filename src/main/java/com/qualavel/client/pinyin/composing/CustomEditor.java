package com.qualavel.client.pinyin.composing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.view.MotionEvent;

/**
 * 合成串编辑框的光标手柄：在光标下方画一个圆形手柄，拖动手柄移动光标，抬手处放置光标。
 */
public class CustomEditor {
    private static final float HANDLE_RADIUS_DP = 6f;

    private final ComposeEditText mTextView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private boolean mShowHandler = true;
    private boolean mDragging;
    private float mHandleX;
    private float mHandleY;

    public CustomEditor(ComposeEditText textView) {
        mTextView = textView;
        mRadius = HANDLE_RADIUS_DP * textView.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setCursorTintColor(int color) {
        mPaint.setColor(color);
    }

    public void showHandler() {
        mShowHandler = true;
        mTextView.invalidate();
    }

    public void hideHandler() {
        mShowHandler = false;
        mDragging = false;
        mTextView.invalidate();
    }

    /**
     * 手柄画在光标所在行的下方，光标位置由 TextView 的布局算出。
     */
    public void drawHandler(Canvas canvas) {
        Layout layout = mTextView.getLayout();
        int offset = mTextView.getSelectionStart();
        if (!mShowHandler || layout == null || offset < 0 || offset != mTextView.getSelectionEnd()) {
            return;
        }
        int line = layout.getLineForOffset(offset);
        mHandleX = layout.getPrimaryHorizontal(offset) + mTextView.getTotalPaddingLeft();
        mHandleY = layout.getLineBottom(line) + mTextView.getTotalPaddingTop() + mRadius;
        canvas.drawCircle(mHandleX, mHandleY, mRadius, mPaint);
    }

    public void onTouchEvent(MotionEvent event) {
        float x = event.getX() + mTextView.getScrollX();
        float y = event.getY() + mTextView.getScrollY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = mShowHandler && Math.abs(x - mHandleX) <= mRadius * 2
                        && Math.abs(y - mHandleY) <= mRadius * 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    moveCursorTo(event.getX(), event.getY() - mRadius * 2);
                }
                break;
            default:
                mDragging = false;
                break;
        }
    }

    public void onTouchUpEvent(MotionEvent event) {
        mDragging = false;
        moveCursorTo(event.getX(), event.getY());
    }

    private void moveCursorTo(float x, float y) {
        int offset = mTextView.getOffsetForPosition(x, y);
        if (offset >= 0 && mTextView.getText() != null && offset <= mTextView.getText().length()) {
            mTextView.setSelection(offset);
        }
    }
}
