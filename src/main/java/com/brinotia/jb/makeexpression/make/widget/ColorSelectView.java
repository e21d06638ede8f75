/*
 * Shows a horizontal row of circular color buttons, one for each of seven fixed fill and border
 * pairs, and reports which pair the user taps. Each button is sized to a square so that the whole
 * row, with 16dp gaps, fills the view's width inside its padding. Layout places the buttons left
 * to right and uses gravity only for their vertical position. A tap enlarges the chosen button,
 * shrinks the one chosen before it, and hands that button's color pair to the listener. List
 * position i and child i must stay paired, because tap handling and border updates look entries up
 * by child index.
 */
package com.brinotia.jb.makeexpression.make.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brinotia.jb.makeexpression.make.TextColor;
import com.brinotia.lib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ColorSelectView extends FrameLayout implements View.OnClickListener {
    /**
     * Entry i belongs to child i because init adds one button per entry in list order.
     */
    private List<TextColor> list = new ArrayList<>();
    private int gravity = Gravity.CENTER_VERTICAL;
    /**
     * rect holds the full view bounds as the gravity container, and outRect receives the placed
     * box.
     */
    private Rect rect = new Rect();
    private Rect outRect = new Rect();
    private int span;
    /**
     * Button currently shown at 1.3x scale, or null before the first tap.
     */
    private View lastSelectChild;
    private OnColorChangeListener listener;

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With clipping off, a selected button scaled to 1.3x can draw past its own bounds and the
        // padding.
        setClipChildren(false);
        setClipToPadding(false);
        init();
    }

    private void init() {
        list.clear();
        list.add(new TextColor(Color.WHITE, Color.parseColor("#010101")));
        list.add(new TextColor(Color.parseColor("#010101"), Color.WHITE));
        list.add(new TextColor(Color.parseColor("#EE4949"), Color.parseColor("#FECC51")));
        list.add(new TextColor(Color.parseColor("#FF5E51"), Color.parseColor("#FFDAD7")));
        list.add(new TextColor(Color.parseColor("#FFC34C"), Color.parseColor("#C93C00")));
        list.add(new TextColor(Color.parseColor("#DCF6DC"), Color.parseColor("#2FC399")));
        list.add(new TextColor(Color.parseColor("#30B0FF"), Color.parseColor("#C2F2FF")));
        span = DensityUtil.dip2px(getContext(), 16);
        for (TextColor textColor : list) {
            Button button = new Button(getContext());
            button.setElevation(0);
            // The oval is filled with solidColor and ringed by a 3dp stroke in borderColor.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(textColor.solidColor);
            gradientDrawable.setStroke(DensityUtil.dip2px(getContext(), 3), textColor.borderColor);
            button.setBackground(gradientDrawable);
            button.setOnClickListener(this);
            addView(button);
        }
    }

    public void setColorsBorder(int borderColor) {
        for (int i = 0; i < getChildCount(); i++) {
            // This mutates the shared TextColor, so later taps report the new border color. It
            // also assumes there are no more children than list entries.
            list.get(i).borderColor = borderColor;
            Drawable background = getChildAt(i).getBackground();
            if (background instanceof GradientDrawable)
                ((GradientDrawable) background).setStroke(DensityUtil.dip2px(getContext(), 3)
                        , borderColor);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        // For example, with width 1080, span 48 (16dp at density 3), no padding and 7 items: (1080
        // - 6*48) / 7 = 113.14, which rounds to 113px.
        final float itemSize = getItemSize(w);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = new LayoutParams(Math.round(itemSize), Math.round(itemSize));
            child.setLayoutParams(lp);
        }
        // New layout params only take effect after another measure pass, which this requests.
        requestLayout();
    }

    /**
     * Width left after gaps and horizontal padding, split evenly. A width smaller than the gaps
     * plus padding gives a negative size.
     */
    private float getItemSize(int availableWidth) {
        return (float) (availableWidth - ((list.size() - 1) * span)
                - getPaddingLeft() - getPaddingRight()) / list.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int widthSize = MeasureSpec.getSize(parentWidthMeasureSpec);
        // A zero size, as with an unspecified width, leaves the child's current params as they
        // are.
        if (widthSize != 0) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.width = Math.round(getItemSize(widthSize));
            // Height uses the width-based size too, so every button stays square.
            lp.height = Math.round(getItemSize(widthSize));
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The super call's positions are then replaced for every child.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Only outRect.top and outRect.bottom are used, which centers the child vertically
            // within rect.
            Gravity.apply(gravity, width, height, rect, outRect);
            // children are laid out left to right, separated by span
            int childLeft = getPaddingLeft() + i * (width + span);
            int childRight = childLeft + width;
            child.layout(childLeft, outRect.top, childRight, outRect.bottom);
        }
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        TextColor textColor = list.get(index);

        // Tapping the same button again keeps it enlarged rather than resetting it.
        if (lastSelectChild != null && lastSelectChild != v) {
            lastSelectChild.setScaleX(1f);
            lastSelectChild.setScaleY(1f);
        }
        v.setScaleX(1.3f);
        v.setScaleY(1.3f);

        // The listener is notified on every tap, including repeat taps on the selected button, and
        // a null listener only skips the notification.
        if (listener != null)
            listener.onColorChange(textColor);
        lastSelectChild = v;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public interface OnColorChangeListener {
        void onColorChange(TextColor textColor);
    }
}
