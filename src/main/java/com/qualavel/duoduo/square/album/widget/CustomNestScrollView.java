/*
 * Draws the first RecyclerView child of this NestedScrollView above its siblings by swapping its
 * drawing slot with the topmost one. onAttachedToWindow finds that child's index and turns on
 * custom drawing order, and getChildDrawingOrder reads the index on each draw.
 */
package com.qualavel.duoduo.square.album.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomNestScrollView extends NestedScrollView {

    /**
     * -1 means no RecyclerView child was found, so the default drawing order is kept.
     */
    private int recyclerIndex = -1;

    public CustomNestScrollView(Context context) {
        super(context);
    }

    public CustomNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Records the first RecyclerView child at attach time. Children added later are not rescanned,
     * and if none is found the drawing order stays unchanged.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                setChildrenDrawingOrderEnabled(true);
                recyclerIndex = i;
                break;
            }
        }
    }

    /**
     * Swaps two slots. With three children and the RecyclerView at index 0, positions 0, 1 and 2
     * map to children 2, 1 and 0, so the RecyclerView is drawn last.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (recyclerIndex == -1) {
            return drawingPosition;
        } else if (drawingPosition == recyclerIndex) { // 将指定的Child放到最上层
            return childCount - 1;
        } else if (drawingPosition == childCount - 1) {
            // 原本位于最上层的移动到指定位置
            return recyclerIndex;
        }
        return drawingPosition;
    }
}
