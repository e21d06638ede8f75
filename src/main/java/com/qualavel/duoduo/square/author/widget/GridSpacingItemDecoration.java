/*
 * Sets per-item offsets in a grid so that items in a row are evenly spaced. The column is position
 * modulo spanCount, and left and right are split so that two neighbouring items add up to spacing.
 * The constructor sets includeEdge to false, which selects the second branch.
 */
package com.qualavel.duoduo.square.author.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 为 grid 包裹的 item 加上边距
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int   spanCount;
    private int   spacing;

    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount,int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            //item在不同列的左右两边距离
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            //第一排的item需要距离顶部边距
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right 0/20, 10/10 and
            // 20/0, so each gap between neighbours is 20+10=30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get a top offset of spacing; the first row has none.
            if (position >= spanCount) {
                //第二排 之间距离需要增加
                outRect.top = spacing;
            }
        }
    }

}
