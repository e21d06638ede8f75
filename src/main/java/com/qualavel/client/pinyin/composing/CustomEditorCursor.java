/*
 * A View that mimics a popup-window API: showAtLocation and update(x, y, w, h) move it with
 * setX/setY and make it VISIBLE, dismiss sets it GONE, and isShowing reads that visibility. When
 * mDrawable is set, the view sizes itself to the drawable's intrinsic size and draws the drawable
 * at its own top-left, but only while visible.
 */
package com.qualavel.client.pinyin.composing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CustomEditorCursor extends View {

    /**
     * When null, onMeasure falls back to default View measuring and onDraw draws nothing.
     */
    public Drawable mDrawable;

    public CustomEditorCursor(Context context) {
        super(context);
    }

    public CustomEditorCursor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomEditorCursor(View parent) {
        super(parent.getContext());
    }

    public void setContentView(View contentView) {

    }

    /**
     * Returns the view itself, so callers that expect a separate content view get the cursor.
     */
    public View getContentView() {
        return this;
    }

    public CustomEditorCursor(View parent, int width, int heading, boolean wrapContent) {
        super(parent.getContext());
    }

    public void setSplitTouchEnabled(boolean isEnable) {

    }

    public void setClippingEnabled(boolean isEnable) {

    }

    public void setWidth(int width) {

    }

    public void setHeight(int height) {

    }

    public void update() {
        super.invalidate();
    }

    /**
     * Position is a translation, not a layout change; width and height only set minimums, which
     * matter only when mDrawable is null, because onMeasure otherwise uses the drawable's size.
     */
    public void update(int x, int y, int width, int height) {
        super.setX(x);
        super.setY(y);
        super.setMinimumWidth(width);
        super.setMinimumHeight(height);
        super.setVisibility(View.VISIBLE);
        super.invalidate();
    }

    /**
     * GONE rather than INVISIBLE, so the view also stops taking layout space and isShowing turns
     * false.
     */
    public void dismiss() {
        super.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return super.getVisibility() == View.VISIBLE;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.setX(x);
        super.setY(y);
        super.setVisibility(View.VISIBLE);
        super.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When a drawable is set, the parent's measure specs are ignored in favour of its intrinsic size.
        if (mDrawable != null) {
            int width = mDrawable.getIntrinsicWidth();
            int height = mDrawable.getIntrinsicHeight();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable != null && isShowing()) {
            int x = 0;
            int y = 0;
            int width = mDrawable.getIntrinsicWidth();
            // Bounds are reset on every draw at the view's origin, e.g. a 2x40 drawable covers
            // (0,0) to (2,40).
            mDrawable.setBounds(x, y, x + width, y + mDrawable.getIntrinsicHeight());
            mDrawable.draw(canvas);
        }
    }

}
