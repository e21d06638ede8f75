/*
 * A RecyclerView that draws the child holding focus after all the others, so it paints over its
 * neighbours. Each constructor turns on custom drawing order, so that getChildDrawingOrder is
 * consulted.
 */
package com.qualavel.duoduo.square.album.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Swaps the focused child's index with the last drawing slot. Example: five children with
     * focus on index 1 are drawn in the order 0, 4, 2, 3, 1. With no focused child, or one not
     * found among the children, the default order is used.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        View focusView = getLayoutManager().getFocusedChild();
        if (focusView == null) {
            return super.getChildDrawingOrder(childCount, drawingPosition);
        } else {
            int fPos = indexOfChild(focusView);
            if (fPos < 0) {
                return super.getChildDrawingOrder(childCount, drawingPosition);
            } else {
                if (drawingPosition == childCount - 1) {
                    return fPos;
                } else if (drawingPosition == fPos) {
                    return childCount - 1;
                } else {
                    return super.getChildDrawingOrder(childCount, drawingPosition);
                }
            }
        }
    }
}
